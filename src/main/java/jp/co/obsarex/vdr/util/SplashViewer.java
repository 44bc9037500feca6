/*
 * Sleeps for a number of seconds and returns, doing nothing else. The first argument sets the
 * seconds; a non-number, zero or a negative value falls back to the five-second default.
 */
package jp.co.obsarex.vdr.util;

/**
 * スプラッシュ表示用のスタブファイルです。
 * 
 * 引数で時間（秒）を指定して実行します。
 */
public class SplashViewer {

    /** デフォルトの表示時間（秒）その値は5秒 */
    private static int DISPLAY_TIME = 5;

    public static void main(String args[]) {
        int displayTimeSec = DISPLAY_TIME;

        // 引数処理
        if (args.length > 0) {
            try {
                displayTimeSec = Integer.valueOf(args[0]);
            } catch (NumberFormatException e) {
                // do nothing
            }
            if (displayTimeSec <= 0) {
                displayTimeSec = DISPLAY_TIME;
            }
        }

        // 時間分だけ待ち
        for (int i = 0; i < displayTimeSec; i++) {
            try {
                // An interrupt only shortens that one second; the loop still runs its full count.
                Thread.sleep(1 * 1000);
            } catch (InterruptedException e) {
                // do nothing
            }
        }
        return;
    }

}
