/*
 * Reads a release-note XML stream and exposes the software name and version found in it. The
 * constructor imports the XML with ConfigConverter and keeps the SOFT_VERSION context whose
 * channel id equals RELEASE_NOTE_CH. It turns a parse failure or a missing channel into
 * IOException, so a built instance always holds a channel.
 */
package jp.co.obsarex.vdr.conf;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * ソフトウェアのリリースノート
 *
 */
public class SoftwareReleaseNote {

	private static final Logger LOGGER = Logger.getLogger(SoftwareReleaseNote.class);

	private static final String RELEASE_NOTE_CH = "1";
	
	private static final String VDR_SYSTEM_PROGRAM = "1";
	
	/** リリースノートを構成するチャンネル */
	private final ChannelContext channel;
	
	/**
	 * @param aStream 利用するリソースストリーム
	 * @throws IOException リリースノートの取得に失敗した場合
	 */
	public SoftwareReleaseNote(InputStream aStream) throws IOException {
		try {
			channel = getChannel(aStream);
			if (null == channel) {
				LOGGER.warn("Release note does NOT contain the channel.");
				throw new IOException("Release note does NOT contain the channel.");
			}
		} catch (SAXException e) {
			LOGGER.warn("Exception occurred during parsing software release note.", e);
			throw new IOException("Exception occurred during parsing software release note.");
		}
	}

	/**
	 * @param aStream 利用するリソースストリーム
	 * @return コンテキストとして所有すべきチャンネル、無い場合は nullを返す
	 */
	private ChannelContext getChannel(InputStream aStream) throws SAXException, IOException {
		ConfigConverter importer = new ConfigConverter();
		importer.importXML(aStream);
		for (Iterator contextIt = importer.getContexts().iterator(); contextIt.hasNext(); ) {
			ChannelContext each = (ChannelContext)contextIt.next();
			// The first match wins; later contexts with the same category and id are ignored.
			if ((Category.SOFT_VERSION == each.getCategory()) && RELEASE_NOTE_CH.equals(each.getChannelId())) {
				return each;
			}
		}
		
		return null;
	}

	/**
	 * @return ソフトウェア名称
	 */
	public String getName() {
		// Both getters read entry VDR_SYSTEM_PROGRAM of the channel: getName returns its name and
		// getNumber returns its value.
		return channel.getName(VDR_SYSTEM_PROGRAM);
	}
	
	/**
	 * @return ソフトウェアのバージョン
	 */
	public String getNumber() {
		return channel.getValue(VDR_SYSTEM_PROGRAM);
	}
}
