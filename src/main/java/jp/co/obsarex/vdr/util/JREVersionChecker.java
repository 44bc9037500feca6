/*
 * Exits with 0 when the running JRE is 1.7 or later, 1 when it is older, and 2 when java.version
 * cannot be parsed. The version is split on dots, underscores, plus and minus signs. The first
 * piece is the major number, and the second is the minor only if it is all digits. A helper also
 * renders all system properties as text.
 */
package jp.co.obsarex.vdr.util;

import java.util.Properties;

/**
 *
 * JRE(Java Runtime Environment) のバージョンが1.7 以上かチェックします。
 *
 */
public class JREVersionChecker {

    /**
     * バージョンを確認します。戻り値は以下のとおり
     *
     * 0:OK 1:NG 2:バージョン取得に失敗
     *
     * @param args 未使用
     */
    public static void main(String args[]) {

        String javaVersion = System.getProperty("java.version");
        String[] versionList = javaVersion.split("[\\._+-]");

        if (null == versionList || 1 > versionList.length) {
            System.exit(2);
        }

        int major = 0;
        int minor = 0;
        try {
            major = Integer.parseInt(versionList[0]);
            if (1 < versionList.length && versionList[1].matches("\\d+")) {
                minor = Integer.parseInt(versionList[1]);
            }
        } catch (NumberFormatException e) {
            System.exit(2);
        }

        // For example, "1.6.0_45" gives major 1 and minor 6, so it exits with 1, while "11.0.2"
        // passes on the major number alone.
        if (1 < major || 1 == major && 7 <= minor) {
            System.exit(0);
        } else {
            System.exit(1);
        }

    }

    /**
     * すべてのシステムプロパティを文字列で取得します
     * @return システムプロパティ
     */
    public static String getAllSystemProperties() {
        Properties props = System.getProperties();
        StringBuilder sb = new StringBuilder();
        sb.append(">> Show All System Properties\n");
        for (Object key : props.keySet()) {

            sb.append(key);
            sb.append(" : ");
            sb.append(props.get(key));
            sb.append("\n");
        }
        return sb.toString();
    }
}
