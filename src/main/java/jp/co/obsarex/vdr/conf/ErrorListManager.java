/*
 * Fetches the error list XML through a FileTransporter, parses it with ConfigConverter and exposes
 * its numbers, titles and details as public lists. downloadErrorList reads the file name from the
 * errlist_file_name system property, buffers the whole file in memory and hands it to
 * importErrorList, which may also be called directly with any stream.
 */
package jp.co.obsarex.vdr.conf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.net.FileTransporter;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class ErrorListManager {
	
	private static final Logger LOGGER =
		Logger.getLogger(ErrorListManager.class);
	
	private final ConfigConverter converter =
		new ConfigConverter();
	
	private final ErrorListConverter econverter =
		new ErrorListConverter();
	
	private final FileTransporter ftp;
	
	/**
	 * Public and replaced wholesale on each import, so a caller holding an old list keeps the
	 * previous values.
	 */
	public List errornumberlist = new LinkedList();
	public List errortitlelist = new LinkedList();
	public List errordetaillist = new LinkedList();
	public Document errorDocument = null;
	
	public ErrorListManager(FileTransporter ftp)
	throws NullPointerException {
		if (null == ftp) {
			NullPointerException e =
				new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}
		
		this.ftp = ftp;
	}
	
	public void downloadErrorList()
	throws SAXException, IOException {
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("ErrorList download to current.");
		}
		Properties props =
			VDRSystem.getProperties();
		String listFileName =
			props.getProperty("errlist_file_name");
		
		ByteArrayOutputStream baos =
			new ByteArrayOutputStream();
		this.ftp.retrieveFile(listFileName, baos);
		
		ByteArrayInputStream bais =
			new ByteArrayInputStream(baos.toByteArray());
		this.importErrorList(bais);
	}
	
	public void importErrorList(InputStream is)
	throws SAXException, IOException, NullPointerException {
		this.converter.importXML(is);
		// The document is taken from the converter only after import succeeds; if import throws,
		// the previous document and lists remain.
		this.errorDocument = this.converter.getDocument();
		this.errornumberlist = this.econverter.getErrorNumbers(this.errorDocument);
		this.errortitlelist = this.econverter.getErrorTitles(this.errorDocument);
		this.errordetaillist = this.econverter.getErrorDetails(this.errorDocument);
	}
	
}
