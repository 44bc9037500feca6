/*
 * A type-safe enumeration of four storage targets, each holding a display name and an int value;
 * getArray hands out a copy of the fixed list, and only the package can read the values.
 */
package jp.co.obsarex.vdr.controller;

/** 初期化するストレージを種別するのためのタイプセーフ列挙体
 */
public final class InitializeTarget {
    /**
     * Each value sets a different hexadecimal digit, so any OR of several targets is distinct; for
     * example, FIXED_DRU with USER_DISK gives 0x1001.
     */
    public static final InitializeTarget FIXED_DRU  = new InitializeTarget( "Fixed DRU" , 0x0001 );
    public static final InitializeTarget FLOAT_DRU  = new InitializeTarget( "Float DRU" , 0x0010 );
    public static final InitializeTarget L_TERM_DEVICE = new InitializeTarget( "Long Term Device" , 0x0100 );
    public static final InitializeTarget USER_DISK  = new InitializeTarget( "User Disk" , 0x1000 );
    
    // 増やす場合は他のタイプセーフ列挙体同様に グローバルフィールドを作る
    // コンストラクタを呼ぶ
    // 最後に、下記配列(array)にも追加する。
    private static final InitializeTarget[] array = {
        FIXED_DRU, FLOAT_DRU, L_TERM_DEVICE, USER_DISK };

    public static InitializeTarget[] getArray() {
        // Returning a clone keeps callers from reordering or replacing entries in the shared
        // array.
        return array.clone();
    }
    
    private final String name;
    private final int value;
    private InitializeTarget( String name, int value ) {
        this.name = name;
        this.value = value;
    }
    public String getName() {
        return this.name;
    }
    /**
     * Package-private, so only code in this package sees the numeric values.
     */
    int toValue() {
        return this.value;
    }
}
