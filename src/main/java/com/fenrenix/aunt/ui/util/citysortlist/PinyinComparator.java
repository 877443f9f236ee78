/*
 * Compares sort letters first. A null letter becomes "#", and when exactly one side is "#" that
 * side sorts last, so comparing "#" with "B" returns 1. Equal letters fall back to the
 * CharacterParser first-letter strings of the names, then to plain String order, with a null name
 * taken as empty.
 */
package com.fenrenix.aunt.ui.util.citysortlist;

import java.util.Comparator;

/**
 * 按首字母排序城市，"#" 排在最后；同字母按拼音首字母串、再按名称排序
 */
public class PinyinComparator implements Comparator<SortModel>
{
    @Override
    public int compare(SortModel o1, SortModel o2)
    {
        String l1 = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
        String l2 = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
        if (!l1.equals(l2))
        {
            if (l1.equals("#"))
            {
                return 1;
            }
            if (l2.equals("#"))
            {
                return -1;
            }
            return l1.compareTo(l2);
        }
        String n1 = o1.getName() == null ? "" : o1.getName();
        String n2 = o2.getName() == null ? "" : o2.getName();
        CharacterParser parser = CharacterParser.getInstance();
        int bySelling = parser.getSelling(n1).compareTo(parser.getSelling(n2));
        return bySelling != 0 ? bySelling : n1.compareTo(n2);
    }
}
