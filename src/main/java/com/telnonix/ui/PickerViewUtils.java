package com.telnonix.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnonix.R;
import com.telnonix.network.BaseListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.address.AddressData;
import com.telnonix.utils.address.OnAddressClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Address picker: loads the region tree from the URL (GET), then shows it in a dialog at the
 * bottom, one level at a time (up to 4: province, city, district, street). The tabs at the top
 * show the choice so far and go back to their level when tapped; "确定" reports the choice.
 * The reply is {"status":"success","data":[{"name":"…","children":[…same…]},…]}.
 * The text already in the TextView (names joined by spaces, as AddressData gives them) is
 * pre-selected.
 */
public class PickerViewUtils {

    public interface OnLoadDataListener {
        /** Loading of the region data starts. */
        void onStart();

        /** Loading ended, with or without data; the picker shows after this when there is data. */
        void onFinish();
    }

    private static final int MAX_LEVEL = 4;

    private static class Node {
        final String name;
        final List<Node> children = new ArrayList<>();

        Node(String name) {
            this.name = name;
        }
    }

    private final Activity activity;
    private final TextView textView;
    private final OnAddressClickListener listener;
    private final List<Node> roots = new ArrayList<>();
    /** The chosen node of each level, from the top. */
    private final List<Node> chosen = new ArrayList<>();
    /** The level shown in the list. */
    private int level;

    private Dialog dialog;
    private TextView[] tabs;
    private ListView listView;
    private List<Node> shown = new ArrayList<>();

    public PickerViewUtils(Activity activity, TextView textView, OnAddressClickListener listener, String url, final OnLoadDataListener loadDataListener) {
        this.activity = activity;
        this.textView = textView;
        this.listener = listener;
        if (loadDataListener != null) loadDataListener.onStart();
        OkHttpUtils.getInstance().get(url, new BaseListener() {
            @Override
            public void onFailure(String msg) {
                if (loadDataListener != null) loadDataListener.onFinish();
                toast("获取地区数据失败");
            }

            @Override
            public void onResponse(String jsonStr) {
                if (loadDataListener != null) loadDataListener.onFinish();
                String error = parse(jsonStr);
                if (error != null) {
                    toast(error);
                    return;
                }
                if (!PickerViewUtils.this.activity.isFinishing()) show();
            }
        });
    }

    /** Fills roots from the reply; returns the text to show when there is nothing to pick. */
    private String parse(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (!"success".equals(json.optString("status"))) {
                String message = json.optString("message");
                return message.length() > 0 ? message : "获取地区数据失败";
            }
            JSONArray data = json.optJSONArray("data");
            if (data != null) addNodes(data, roots, 0);
        } catch (JSONException e) {
            return "获取地区数据失败";
        }
        return roots.isEmpty() ? "暂无地区数据" : null;
    }

    private static void addNodes(JSONArray array, List<Node> into, int depth) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) continue;
            Node node = new Node(item.optString("name"));
            JSONArray children = item.optJSONArray("children");
            if (children != null && depth + 1 < MAX_LEVEL) addNodes(children, node.children, depth + 1);
            into.add(node);
        }
    }

    private void show() {
        preselect();
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.picker_view);
        tabs = new TextView[]{
                (TextView) dialog.findViewById(R.id.mTextFirst),
                (TextView) dialog.findViewById(R.id.mTextSecond),
                (TextView) dialog.findViewById(R.id.mTextThird),
                (TextView) dialog.findViewById(R.id.mTextFourth)};
        listView = (ListView) dialog.findViewById(R.id.pickerList);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        for (int i = 0; i < tabs.length; i++) {
            final int tabLevel = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    level = tabLevel;
                    refresh();
                }
            });
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(shown.get(position));
            }
        });
        dialog.findViewById(R.id.pickerConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) listener.OnPickerConfirmClick(data());
            }
        });
        refresh();
        dialog.show();
        // Placed after show(), which would otherwise reset the window size.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Chooses the names found in the TextView, level by level, as far as they match. */
    private void preselect() {
        CharSequence text = textView == null ? null : textView.getText();
        List<Node> options = roots;
        if (text != null) {
            for (String name : text.toString().trim().split("\\s+")) {
                Node match = null;
                for (Node node : options) {
                    if (node.name.equals(name)) {
                        match = node;
                        break;
                    }
                }
                if (match == null) break;
                chosen.add(match);
                options = match.children;
            }
        }
        level = chosen.isEmpty() ? 0 : chosen.size() - 1;
    }

    private void choose(Node node) {
        while (chosen.size() > level) chosen.remove(chosen.size() - 1);
        chosen.add(node);
        if (listener != null) listener.OnPickerClick(data());
        if (!node.children.isEmpty() && level + 1 < MAX_LEVEL) level++;
        refresh();
    }

    /** Shows the options of the current level and the tabs of the choice so far. */
    private void refresh() {
        shown = level == 0 ? roots : chosen.get(level - 1).children;
        List<String> names = new ArrayList<>();
        for (Node node : shown) names.add(node.name);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, names));
        listView.clearChoices();
        if (level < chosen.size()) {
            int index = shown.indexOf(chosen.get(level));
            listView.setItemChecked(index, true);
            listView.setSelection(index);
        }
        for (int i = 0; i < tabs.length; i++) {
            if (i < chosen.size()) {
                tabs[i].setText(chosen.get(i).name);
                tabs[i].setVisibility(View.VISIBLE);
            } else if (i == chosen.size() && i == level) {
                tabs[i].setText("请选择");
                tabs[i].setVisibility(View.VISIBLE);
            } else {
                tabs[i].setVisibility(View.GONE);
            }
            tabs[i].setSelected(i == level);
        }
    }

    private AddressData data() {
        List<String> names = new ArrayList<>();
        for (Node node : chosen) names.add(node.name);
        return new AddressData(names);
    }

    private void toast(String text) {
        if (!activity.isFinishing()) Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
