/*
 * Represents a VLC update file, recognised by its name, as in vlc_12_34_5678.rbf. The constructor
 * itself does not check the name.
 */
package jp.co.obsarex.vdr.conf;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VLCUpdateFile extends AbstractUpdareFile {

	private static final String PATTERN = "^vlc_(\\d\\d)_(\\d\\d)_(\\d\\d\\d\\d).rbf";

	public VLCUpdateFile(File file) throws NullPointerException, IOException {
		super(file);
	}

	/**
	 * Returns false for null. matches requires the whole file name to fit the pattern.
	 */
	public static boolean isSoftWareFile(File file) throws IOException {

		if(null == file)
			return false;

		Pattern p = Pattern.compile(PATTERN);
		Matcher m = p.matcher(file.getName());
		return m.matches();
	}
}
