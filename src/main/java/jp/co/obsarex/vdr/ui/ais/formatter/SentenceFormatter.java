/*
 * Uses MessageFormatter's formatting unchanged, and only classes in this package can construct it.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

/*
 * Sentence表示フォーマッタ。
 * 特殊な表示フォーマットは提供しない。
 */
public class SentenceFormatter extends MessageFormatter {
    private static final long serialVersionUID = 1L;
    
    SentenceFormatter() {
        super();
    }
}
