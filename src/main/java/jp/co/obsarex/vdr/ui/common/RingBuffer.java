/*
 * Fixed-size ring of doubles: put writes after the newest slot and overwrites the oldest once the
 * ring is full, while getValues copies the contents oldest first into one shared array. Unused
 * slots hold NaN, and clear returns the buffer to that empty state.
 */
package jp.co.obsarex.vdr.ui.common;

import org.apache.log4j.Logger;

public class RingBuffer {
    /**
     * リングバッファのバッファサイズのデフォルト値
     */
    public static final int DEFAULT_SIZE = 1000;

    /**
     * Logger for this class
     */
    private static final Logger LOGGER = Logger.getLogger(RingBuffer.class);

    /**
     * 値を持つのバッファ
     */
    private double[] values = null;

    /**
     * 中身を取り出す時に使うバッファ
     */
    double[] sub = null;

    /**
     * 最新の値を保持するインデックス
     */
    private int position = -1;

    /**
     * バッファサイズ
     */
    private int bufferSize;

    /**
     * バッファ内に何個の値が格納されているかを表す変数（内容は、初期化時に0、値が追加されるたびにインクリメントされ、バッファサイズ個数
     * に達したらバッファサイズの値となる）
     */
    private int storedLength;

    /**
     * コンストラクタ
     * 
     * @param aBufferSize バッファサイズ
     */
    public RingBuffer(final int aBufferSize) {
        // The size must be positive: 0 makes put divide by zero, and a negative size fails when
        // the arrays are created.
        this.bufferSize = aBufferSize;
        values = new double[this.bufferSize];
        sub = new double[this.bufferSize];
        this.clear();
    }

    /**
     * コンストラクタ:内部のリングバッファのサイズ設定にデフォルト値を設定
     */
    public RingBuffer() {
        this(DEFAULT_SIZE);
    }

    /**
     * バッファの内容を消去
     */
    public void clear() {
        for (int i = 0; i < values.length; i++) {
            values[i] = Double.NaN;
            sub[i] = Double.NaN;
        }
        position = -1;
        storedLength = 0;
    }

    /**
     * 全ての値を取得
     * @return バッファの状態を表した配列。不正な場合はnull。
     */
    public double[] getValues() {
        if (-1 == position || 0 == storedLength) {
            return null;
        }

        // 格納数がサイズに達していなければ、配列の頭から整列しているので、subにそのままコピー。
        if (storedLength < bufferSize) {
            // The buffer is not yet full, so the values start at slot 0. The whole buffer is
            // copied, so with size 5 after three puts the result is a, b, c, NaN, NaN.
            for (int i = 0; i < bufferSize; i++) {
                sub[i] = this.getValue(i);
            }
        }
        // 格納数がサイズに達しているが、バッファが整列していないので、最古の値の位置から順にコピー。
        else {
            // The buffer is full, so the oldest value sits right after the newest. With size 4 and
            // puts 1 to 6, values holds 5, 6, 3, 4 with position 1, and copying from slot 2 gives
            // 3, 4, 5, 6.
            int localPosition = (position + 1) % bufferSize;

            // 格納済みの長さ分をそのままコピー。
            for (int i = 0; i < storedLength; i++) {
                sub[i] = values[localPosition];
                localPosition = (localPosition + 1) % bufferSize;
            }
        }
        // The same sub array is returned on every call, so a caller must copy it before the next
        // getValues or clear.
        return sub;
    }

    /**
     * 指定位置の値を取得
     * 
     * @param aIndex 取得したい値の位置のインデックス
     * @return 指定位置の値。範囲外の場合はNaN
     */
    public double getValue(final int aIndex) {
        // aIndex is a raw slot, not an age order; outside 0 to size - 1 it logs a warning and
        // gives NaN.
        if (aIndex < 0 || aIndex >= values.length) {
            LOGGER.warn("Out of index!! -> " + aIndex);
            return Double.NaN;
        }
        return values[aIndex];
    }

    /**
     * 最新の値を取得
     * 
     * @return 最新の値
     */
    public double getLatestValue() {
        if (position == -1) {
            return Double.NaN;
        }
        return this.getValue(position);
    }

    /**
     * このバッファが持つ、格納された値の数を取得
     * 
     * @return このバッファに格納された値の数
     */
    public int getStoredSize() {
        return storedLength;
    }

    /**
     * このバッファのバッファサイズを取得
     * 
     * @return このバッファのサイズ
     */
    public int getSize() {
        return values.length;
    }

    /**
     * 新しい値を設定
     * 
     * @param aValue 新たに設定する値
     */
    public void put(final double aValue) {
        position = (position + 1) % bufferSize;
        storedLength = Math.min(storedLength + 1, bufferSize);
        values[position] = aValue;
    }

    @Override
    protected void finalize() throws Throwable {
        if (null != values) {
            values = null;
        }
        super.finalize();
    }
}
