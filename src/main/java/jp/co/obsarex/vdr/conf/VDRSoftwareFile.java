/*
 * Wraps a software update tar archive and, during construction, reads one named entry from it as a
 * SoftwareReleaseNote. Construction is the only place the archive is read, so the release note
 * name must be chosen before the scan, through the two-argument constructor.
 */
package jp.co.obsarex.vdr.conf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;

public class VDRSoftwareFile extends AbstractUpdareFile {

	private static final Logger LOGGER =Logger.getLogger(VDRSoftwareFile.class);

	/**
	 * Entry name to look for in the archive. It is an instance field, so the two-argument
	 * constructor can replace it for one object.
	 */
	private String RELEASE_NOTE_NAME = "version.xml";
    /**
     * Stays null when no entry had the searched name.
     */
    private SoftwareReleaseNote releaseNote = null;

	/**
	 * Rejects a file that isSoftWareFile does not accept. It then reads tar entries in order and
	 * stops at the first whose name equals RELEASE_NOTE_NAME exactly.
	 */
	public VDRSoftwareFile(File file) throws NullPointerException,
			IllegalArgumentException, IOException {
		super(file);

		if(!isSoftWareFile(file)){
			IllegalArgumentException e = new IllegalArgumentException(
					"The specified file is not a software update file");
			LOGGER.error(e, e);
			throw e;
		}


		TarInputStream in = null;
		try {
			in = new TarInputStream(new FileInputStream(file));
			TarEntry entry;
			while((entry = in.getNextEntry()) != null){
				if(RELEASE_NOTE_NAME.equals(entry.getName())){
					// The entry size only sets the buffer's starting capacity; copyEntryContents
					// then writes the entry's bytes into it.
					ByteArrayOutputStream out = new ByteArrayOutputStream((int)entry.getSize());
					in.copyEntryContents(out);
					byte[] bytes = out.toByteArray();
					releaseNote = new SoftwareReleaseNote(
							new ByteArrayInputStream(bytes));
					break;
				}
    		}
    		in.close();
		} finally {
			if (null != in) {
				in.close();
			}
		}
	}

	public VDRSoftwareFile(File file, String releaseNoteFileName) throws NullPointerException,
		IllegalArgumentException, IOException {
		super(file);

		// Set before the archive is scanned, so this name is searched for instead of version.xml.
		RELEASE_NOTE_NAME = releaseNoteFileName;

		if(!isSoftWareFile(file)){
			IllegalArgumentException e = new IllegalArgumentException(
					"The specified file is not a software update file");
			LOGGER.error(e, e);
			throw e;
		}


		TarInputStream in = null;
		try {
			in = new TarInputStream(new FileInputStream(file));
			TarEntry entry;
			while((entry = in.getNextEntry()) != null){
				if(RELEASE_NOTE_NAME.equals(entry.getName())){
					ByteArrayOutputStream out = new ByteArrayOutputStream((int)entry.getSize());
					in.copyEntryContents(out);
					byte[] bytes = out.toByteArray();
					releaseNote = new SoftwareReleaseNote(
							new ByteArrayInputStream(bytes));
					break;
				}
    		}
    		in.close();
		} finally {
			if (null != in) {
				in.close();
			}
		}

	}

	/**
	 * リリースノートのファイル名を「version.xml」から別の名前に変更する。<br>
	 *
	 * @param releaseNoteName リリースノートの新しいファイル名
	 */
	public void setReleaseNoteName(String releaseNoteName) {
		// The constructor has already read the release note, so a name set here does not reload
		// it.
		RELEASE_NOTE_NAME = releaseNoteName;
	}

    public SoftwareReleaseNote getReleaseNote() {
        return releaseNote;
    }

	public boolean isMatchVersion() {
		// True exactly when the constructor found and parsed a release note entry.
		if(null == releaseNote)
			return false;
		return true;
	}
}
