/*
 * Stand-in part of the server stand-ins (the recorder and the local playback server can't be had):
 * the recorder's configuration file (configure.xml) that the program imports, made from a
 * template (stubs/data/configure.xml by default) with the ship's name of the
 * recorded data and the recorder's network address, and the archive (configure.xml.tgz) that the maintenance viewer downloads.
 */
package standin.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.zip.GZIPOutputStream;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarOutputStream;

public final class ConfigureFiles {

    private ConfigureFiles() {
    }

    /** The template: setting standin.configure, else stubs/data/configure.xml. */
    public static File template() {
        return Settings.getFile("standin.configure", "stubs/data/configure.xml");
    }

    /** Writes the template with the ship's name filled in. */
    public static void make(File out, String vessel) throws IOException {
        String xml = new String(Files.readAllBytes(template().toPath()), StandardCharsets.UTF_8);
        xml = xml.replaceAll("(name=\"Ship Name\"\\s+value=\")[^\"]*(\")",
                "$1" + Matcher.quoteReplacement(vessel.replace("&", "&amp;").replace("\"", "&quot;")) + "$2");
        // The recorder's own network setting: its address (standin.host) on a class A network.
        xml = xml.replaceAll("(name=\"IP Address\"\\s+value=\")(\")", "$1" + Settings.get("standin.host", "127.0.0.1") + "$2")
                .replaceAll("(name=\"Subnet Mask\"\\s+value=\")(\")", "$1255.0.0.0$2");
        File dir = out.getAbsoluteFile().getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't make " + dir);
        }
        Files.write(out.toPath(), xml.getBytes(StandardCharsets.UTF_8));
    }

    /** Packs the file as the only entry of a gzip'ed tar next to it (name.tgz). */
    public static File archive(File xml) throws IOException {
        File tgz = new File(xml.getPath() + ".tgz");
        OutputStream os = new FileOutputStream(tgz);
        TarOutputStream tar = new TarOutputStream(new GZIPOutputStream(os));
        try {
            TarEntry e = new TarEntry(xml);
            e.setName(xml.getName());
            tar.putNextEntry(e);
            Files.copy(xml.toPath(), tar);
            tar.closeEntry();
        } finally {
            tar.close();
        }
        return tgz;
    }
}
