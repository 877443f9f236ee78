package com.fenrenix.aunt.ui.util;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * 二维码生成：字节模式、纠错等级 M、版本 1-10（最多 213 字节）。
 */
public class QrCodeUtil
{
    /** 纠错等级 M 下各版本每块纠错码字数、块数（下标为版本号） */
    private static final int[] ECC_PER_BLOCK = {0, 10, 16, 26, 18, 24, 16, 18, 22, 22, 26};
    private static final int[] NUM_BLOCKS = {0, 1, 1, 1, 2, 2, 4, 4, 4, 5, 5};
    private static final int MAX_VERSION = 10;

    private int size;
    private boolean[][] modules;
    private boolean[][] isFunction;

    private QrCodeUtil()
    {
    }

    /**
     * Draws text as a QR code, moduleSize pixels per module with a 4-module quiet zone. Returns
     * null when the text is too long for version 10.
     */
    public static Bitmap createBitmap(String text, int moduleSize)
    {
        boolean[][] matrix = encode(text);
        if (matrix == null)
        {
            return null;
        }
        int n = matrix.length;
        int side = (n + 8) * moduleSize;
        int[] pixels = new int[side * side];
        for (int y = 0; y < side; y++)
        {
            for (int x = 0; x < side; x++)
            {
                int mx = x / moduleSize - 4;
                int my = y / moduleSize - 4;
                boolean dark = mx >= 0 && my >= 0 && mx < n && my < n && matrix[my][mx];
                pixels[y * side + x] = dark ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888);
    }

    /**
     * The module matrix [row][column] (true = dark), or null when text is too long.
     */
    public static boolean[][] encode(String text)
    {
        byte[] data;
        try
        {
            data = text.getBytes("UTF-8");
        } catch (Exception e)
        {
            return null;
        }
        for (int version = 1; version <= MAX_VERSION; version++)
        {
            int countBits = version < 10 ? 8 : 16;
            int capacityBits = dataCodewords(version) * 8;
            if (4 + countBits + data.length * 8 <= capacityBits && data.length < (1 << countBits))
            {
                QrCodeUtil qr = new QrCodeUtil();
                qr.build(version, data, countBits);
                return qr.modules;
            }
        }
        return null;
    }

    private static int rawCodewords(int ver)
    {
        int result = (16 * ver + 128) * ver + 64;
        if (ver >= 2)
        {
            int numAlign = ver / 7 + 2;
            result -= (25 * numAlign - 10) * numAlign - 55;
            if (ver >= 7)
            {
                result -= 36;
            }
        }
        return result / 8;
    }

    private static int dataCodewords(int ver)
    {
        return rawCodewords(ver) - ECC_PER_BLOCK[ver] * NUM_BLOCKS[ver];
    }

    private void build(int version, byte[] data, int countBits)
    {
        // 1. 数据码字
        int capacity = dataCodewords(version);
        byte[] codewords = new byte[capacity];
        BitWriter bits = new BitWriter(codewords);
        bits.append(0x4, 4); // byte mode
        bits.append(data.length, countBits);
        for (byte b : data)
        {
            bits.append(b & 0xff, 8);
        }
        bits.append(0, Math.min(4, capacity * 8 - bits.length));
        bits.append(0, (8 - bits.length % 8) % 8);
        for (int pad = 0xEC; bits.length < capacity * 8; pad ^= 0xEC ^ 0x11)
        {
            bits.append(pad, 8);
        }

        // 2. 分块加纠错码并交织
        byte[] allCodewords = addEccAndInterleave(version, codewords);

        // 3. 画功能图形、数据和掩码
        size = version * 4 + 17;
        modules = new boolean[size][size];
        isFunction = new boolean[size][size];
        drawFunctionPatterns(version);
        drawCodewords(allCodewords);
        int bestMask = 0;
        int minPenalty = Integer.MAX_VALUE;
        for (int mask = 0; mask < 8; mask++)
        {
            applyMask(mask);
            drawFormatBits(mask);
            int penalty = penalty();
            if (penalty < minPenalty)
            {
                bestMask = mask;
                minPenalty = penalty;
            }
            applyMask(mask); // XOR again undoes it
        }
        applyMask(bestMask);
        drawFormatBits(bestMask);
    }

    private byte[] addEccAndInterleave(int version, byte[] data)
    {
        int numBlocks = NUM_BLOCKS[version];
        int eccLen = ECC_PER_BLOCK[version];
        int raw = rawCodewords(version);
        int numShortBlocks = numBlocks - raw % numBlocks;
        int shortBlockLen = raw / numBlocks;
        byte[][] blocks = new byte[numBlocks][];
        byte[] divisor = reedSolomonGenerator(eccLen);
        for (int i = 0, k = 0; i < numBlocks; i++)
        {
            int dataLen = shortBlockLen - eccLen + (i < numShortBlocks ? 0 : 1);
            byte[] blockData = new byte[dataLen];
            System.arraycopy(data, k, blockData, 0, dataLen);
            k += dataLen;
            byte[] ecc = reedSolomonRemainder(blockData, divisor);
            // Short blocks get a placeholder byte so all blocks line up for interleaving.
            byte[] block = new byte[shortBlockLen + 1];
            System.arraycopy(blockData, 0, block, 0, dataLen);
            System.arraycopy(ecc, 0, block, block.length - eccLen, eccLen);
            blocks[i] = block;
        }
        byte[] result = new byte[raw];
        int k = 0;
        for (int i = 0; i < blocks[0].length; i++)
        {
            for (int j = 0; j < numBlocks; j++)
            {
                if (i != shortBlockLen - eccLen || j >= numShortBlocks)
                {
                    result[k++] = blocks[j][i];
                }
            }
        }
        return result;
    }

    private static byte[] reedSolomonGenerator(int degree)
    {
        byte[] result = new byte[degree];
        result[degree - 1] = 1;
        int root = 1;
        for (int i = 0; i < degree; i++)
        {
            for (int j = 0; j < result.length; j++)
            {
                result[j] = (byte) gfMultiply(result[j] & 0xff, root);
                if (j + 1 < result.length)
                {
                    result[j] ^= result[j + 1];
                }
            }
            root = gfMultiply(root, 0x02);
        }
        return result;
    }

    private static byte[] reedSolomonRemainder(byte[] data, byte[] divisor)
    {
        byte[] result = new byte[divisor.length];
        for (byte b : data)
        {
            int factor = (b ^ result[0]) & 0xff;
            System.arraycopy(result, 1, result, 0, result.length - 1);
            result[result.length - 1] = 0;
            for (int i = 0; i < result.length; i++)
            {
                result[i] ^= (byte) gfMultiply(divisor[i] & 0xff, factor);
            }
        }
        return result;
    }

    /** GF(2^8) 乘法，模 x^8+x^4+x^3+x^2+1 */
    private static int gfMultiply(int x, int y)
    {
        int z = 0;
        for (int i = 7; i >= 0; i--)
        {
            z = (z << 1) ^ ((z >>> 7) * 0x11D);
            z ^= ((y >>> i) & 1) * x;
        }
        return z & 0xff;
    }

    private void setFunction(int x, int y, boolean dark)
    {
        modules[y][x] = dark;
        isFunction[y][x] = true;
    }

    private void drawFunctionPatterns(int version)
    {
        for (int i = 0; i < size; i++)
        {
            setFunction(6, i, i % 2 == 0);
            setFunction(i, 6, i % 2 == 0);
        }
        drawFinder(3, 3);
        drawFinder(size - 4, 3);
        drawFinder(3, size - 4);

        int[] align = alignmentPositions(version);
        int n = align.length;
        for (int i = 0; i < n; i++)
        {
            for (int j = 0; j < n; j++)
            {
                boolean nearFinder = (i == 0 && j == 0) || (i == 0 && j == n - 1) || (i == n - 1 && j == 0);
                if (!nearFinder)
                {
                    for (int dy = -2; dy <= 2; dy++)
                    {
                        for (int dx = -2; dx <= 2; dx++)
                        {
                            setFunction(align[i] + dx, align[j] + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
                        }
                    }
                }
            }
        }

        drawFormatBits(0); // reserves the format areas; redrawn with the real mask later
        if (version >= 7)
        {
            int rem = version;
            for (int i = 0; i < 12; i++)
            {
                rem = (rem << 1) ^ ((rem >>> 11) * 0x1F25);
            }
            int bits = version << 12 | rem;
            for (int i = 0; i < 18; i++)
            {
                boolean bit = ((bits >>> i) & 1) != 0;
                int a = size - 11 + i % 3;
                int b = i / 3;
                setFunction(a, b, bit);
                setFunction(b, a, bit);
            }
        }
    }

    private void drawFinder(int x, int y)
    {
        for (int dy = -4; dy <= 4; dy++)
        {
            for (int dx = -4; dx <= 4; dx++)
            {
                int dist = Math.max(Math.abs(dx), Math.abs(dy));
                int xx = x + dx;
                int yy = y + dy;
                if (xx >= 0 && xx < size && yy >= 0 && yy < size)
                {
                    setFunction(xx, yy, dist != 2 && dist != 4);
                }
            }
        }
    }

    private static int[] alignmentPositions(int version)
    {
        if (version == 1)
        {
            return new int[0];
        }
        int numAlign = version / 7 + 2;
        int step = (version * 4 + numAlign * 2 + 1) / (numAlign * 2 - 2) * 2;
        int[] result = new int[numAlign];
        result[0] = 6;
        for (int i = result.length - 1, pos = version * 4 + 10; i >= 1; i--, pos -= step)
        {
            result[i] = pos;
        }
        return result;
    }

    private void drawFormatBits(int mask)
    {
        int data = mask; // error correction level M has format bits 00
        int rem = data;
        for (int i = 0; i < 10; i++)
        {
            rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
        }
        int bits = (data << 10 | rem) ^ 0x5412;

        for (int i = 0; i <= 5; i++)
        {
            setFunction(8, i, bit(bits, i));
        }
        setFunction(8, 7, bit(bits, 6));
        setFunction(8, 8, bit(bits, 7));
        setFunction(7, 8, bit(bits, 8));
        for (int i = 9; i < 15; i++)
        {
            setFunction(14 - i, 8, bit(bits, i));
        }
        for (int i = 0; i < 8; i++)
        {
            setFunction(size - 1 - i, 8, bit(bits, i));
        }
        for (int i = 8; i < 15; i++)
        {
            setFunction(8, size - 15 + i, bit(bits, i));
        }
        setFunction(8, size - 8, true); // dark module
    }

    private static boolean bit(int x, int i)
    {
        return ((x >>> i) & 1) != 0;
    }

    private void drawCodewords(byte[] data)
    {
        int i = 0;
        for (int right = size - 1; right >= 1; right -= 2)
        {
            if (right == 6)
            {
                right = 5;
            }
            for (int vert = 0; vert < size; vert++)
            {
                for (int j = 0; j < 2; j++)
                {
                    int x = right - j;
                    boolean upward = ((right + 1) & 2) == 0;
                    int y = upward ? size - 1 - vert : vert;
                    if (!isFunction[y][x] && i < data.length * 8)
                    {
                        modules[y][x] = bit(data[i >>> 3], 7 - (i & 7));
                        i++;
                    }
                }
            }
        }
    }

    private void applyMask(int mask)
    {
        for (int y = 0; y < size; y++)
        {
            for (int x = 0; x < size; x++)
            {
                boolean invert;
                switch (mask)
                {
                    case 0: invert = (x + y) % 2 == 0; break;
                    case 1: invert = y % 2 == 0; break;
                    case 2: invert = x % 3 == 0; break;
                    case 3: invert = (x + y) % 3 == 0; break;
                    case 4: invert = (x / 3 + y / 2) % 2 == 0; break;
                    case 5: invert = x * y % 2 + x * y % 3 == 0; break;
                    case 6: invert = (x * y % 2 + x * y % 3) % 2 == 0; break;
                    default: invert = ((x + y) % 2 + x * y % 3) % 2 == 0; break;
                }
                if (!isFunction[y][x] && invert)
                {
                    modules[y][x] = !modules[y][x];
                }
            }
        }
    }

    /** 掩码评分：连续同色、2x2 同色块、黑白比例 */
    private int penalty()
    {
        int result = 0;
        for (int a = 0; a < size; a++)
        {
            int runRow = 1;
            int runCol = 1;
            for (int b = 1; b < size; b++)
            {
                runRow = modules[a][b] == modules[a][b - 1] ? runRow + 1 : 1;
                if (runRow == 5) result += 3; else if (runRow > 5) result++;
                runCol = modules[b][a] == modules[b - 1][a] ? runCol + 1 : 1;
                if (runCol == 5) result += 3; else if (runCol > 5) result++;
            }
        }
        int dark = 0;
        for (int y = 0; y < size; y++)
        {
            for (int x = 0; x < size; x++)
            {
                if (modules[y][x])
                {
                    dark++;
                }
                if (x > 0 && y > 0)
                {
                    boolean c = modules[y][x];
                    if (c == modules[y][x - 1] && c == modules[y - 1][x] && c == modules[y - 1][x - 1])
                    {
                        result += 3;
                    }
                }
            }
        }
        int total = size * size;
        int k = (Math.abs(dark * 20 - total * 10) + total - 1) / total - 1;
        result += Math.max(0, k) * 10;
        return result;
    }

    private static class BitWriter
    {
        final byte[] out;
        int length;

        BitWriter(byte[] out)
        {
            this.out = out;
        }

        void append(int value, int count)
        {
            for (int i = count - 1; i >= 0; i--, length++)
            {
                if (((value >>> i) & 1) != 0)
                {
                    out[length >>> 3] |= (byte) (0x80 >>> (length & 7));
                }
            }
        }
    }
}
