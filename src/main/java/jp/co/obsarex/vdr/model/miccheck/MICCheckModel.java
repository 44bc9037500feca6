package jp.co.obsarex.vdr.model.miccheck;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * <p><code>MICCheckModel</code>クラス<br> <p>
 */
public class MICCheckModel extends Observable{
   
    /** マイク番号 */
    private final Integer micNo;
    
    /** 未検 */
    public static final int NOT_TESTED = Integer.MIN_VALUE;

    /** 値 */
    private Integer value = new Integer( MICCheckModel.NOT_TESTED );
    /** 動作確認結果  */
    private Integer result = new Integer( MICCheckModel.NOT_TESTED );
    
    /** MICCheckEventListener */
    private List listeners = new ArrayList();
    /** テストしたかどうか */
    private boolean tested = false;
    
    /**
     * コンストラクタ
     * @param no マイクチャンネル番号
     */
     MICCheckModel( final int no ) {
        micNo = new Integer( no );
    }

    /**
     * @return チャンネル番号
     */
    public Integer getNo() {
        return micNo;
    }

    /**
     * @param value 音声レベル
     */
     void setValue( final int value ) {
        // This does not mark a change; only setResult does.
        this.value = new Integer( value );
    }
    
    /**
     * @return 音声レベル
     */
    public Integer getValue() {
        return value;
    }
    
    /**
     * @param result 動作確認結果
     */
     void setResult( final int result ) {
        this.result = new Integer( result );
        // The change is delivered at the next notifyObservers, from tested() or clear().
        this.setChanged();
    }
    
    /**
     * @return 動作確認結果
     */
    public Integer getResult() {
        return result;
    }
    
   
    
    /**
     * @param listener MICCheckEvent
     */
    public void addListener( final MICCheckEventListener listener ) {
        // Adding the same listener twice is ignored.
        if( false == listeners.contains( listener ) ) {
            listeners.add( listener );
        }
    }
    
    /**
     * @return テストしたかどうか
     */
    public boolean isTested() {
        return this.tested;
    }
    
    /**
     * 再度実行するためテストフラグをクリアー
     */
    public void clear() {
    	tested = false;
        // Marks a change so that observers are always told the tested flag was reset.
        this.setChanged();
        this.notifyObservers();
    }
    
    /**
     * テスト済みにする
     */
    public void tested() {
    	tested = true;
        this.notifyObservers();
    }

    /**
     * データコピー
     * @param model 値のコピー元
     */
    public void copy(MICCheckModel model) {
    	// setResult runs before tested() so that tested() has a change to notify. NOT_TESTED
    	// values are copied as they are, and the target is always marked tested, even if the
    	// source was not.
    	this.setResult(model.getResult());
    	this.setValue(model.getValue());
        this.tested();
    	
    }
}
