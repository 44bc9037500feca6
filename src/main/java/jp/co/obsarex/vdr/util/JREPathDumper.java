/*
 * Writes one batch-file line to the file named by the first argument. The line puts the running
 * JRE's bin and bin/client folders, each quoted, ahead of %PATH%. The program exits with 1 when no
 * argument is given and with 2 when the file cannot be opened.
 */
package jp.co.obsarex.vdr.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 *
 * JRE(Java Runtime Environment)の環境変数PATHをバッチ書式でファイルへ出力します。
 * java.exe 、 javaw.exe のパスとJVMである client.dll のパスをそれぞれ指定して出力します。
 * これらはコマンドライン引数から得られた値をファイル名に使用して出力します。
 *
 */
public class JREPathDumper {

    /**
     * java.exe 、 javaw.exe のパスとJVMである client.dll のパスをバッチ書式でファイルに出力します。
     *
     * @param args 出力先ファイル名
     */
    public static void main(String args[]) {

        if (1 > args.length) {
            System.exit(1);
        }

        PrintWriter pw = null;
        try {
            pw = new PrintWriter(new FileOutputStream(args[0]));
            String jreHome = System.getProperty("java.home");
            String binPath = jreHome + File.separator + "bin";
            String clientPath = jreHome + File.separator + "bin" + File.separator + "client";
            // With java.home C:\jre on Windows, the line written is SET
            // PATH="C:\jre\bin";"C:\jre\bin\client";%PATH%.
            pw.println("SET PATH=\"" + binPath + "\"" + File.pathSeparator + "\"" + clientPath + "\"" + File.pathSeparator + "%PATH%");
        } catch (FileNotFoundException e) {
            System.exit(2);
        } finally {
            if (null != pw) {
                pw.close();
            }
        }
    }
}
