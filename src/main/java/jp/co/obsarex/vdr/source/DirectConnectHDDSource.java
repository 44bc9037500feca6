/*
 * Provides an HDD data source for a direct connection. It supplies the direct-HDD area request tag
 * and builds area sources that request tracks with the direct-HDD track tag and share the connect
 * panel. It always reports null start and end times and zero play time, and appends "(direct)" to
 * its name. Configuration files are imported through the system config manager, and failures are
 * only logged.
 */
package jp.co.obsarex.vdr.source;

import java.io.File;
import java.io.IOException;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.obsarex.vdr.ui.sourceselect.HDDConnectPanel;
import jp.co.obsarex.vdr.util.ImmutableDate;
import jp.co.melco.wrc.net.gnp.GNPDataTag;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * HDDSource(direct)クラス
 *
 */
public class DirectConnectHDDSource extends HDDSource {
	/** ログ。 */
	private static final Logger LOGGER = Logger.getLogger(DirectConnectHDDSource.class);

	/**
	 * Set once by the constructor without a null check, and handed to every area source built
	 * here.
	 */
	private HDDConnectPanel hddPanel;

	/**
	 * コンストラクタ。
	 *
	 * @param aName 名称。
	 * @throws NullPointerException aNameがnull
	 */
	public DirectConnectHDDSource(final String aName, final int aTypeId, final int anInstanceId, HDDConnectPanel hdd) throws NullPointerException {
		super(aName, aTypeId, anInstanceId);
		
		this.hddPanel = hdd;
	}

	@Override
	protected GNPDataTag getRequestTag() {
		return VDRProtocolDefine.DIRECT_HDD_AREA_REQUEST;
	}

	@Override
	protected AreaDataSource createAreaDataSource(final String aName, final int aTypeId, final int anInstanceId,
			final AreaStatus aStatus, final RecordTime aRecord) {
		// Each area source built here gets the direct-HDD track request tag and the same panel
		// instance.
		final AreaDataSource source = new AreaDataSource(this, aName, aTypeId, anInstanceId, aStatus, aRecord,
				VDRProtocolDefine.DIRECT_HDD_AREA_TRACK_REQUEST, hddPanel);

		return source;
	}

	/**
	 * データソースが保持しているデータの開始時間を取得する。
	 *
	 * <p>
	 * 初期化、またはキャッシュの削除を行うと、nullが返却される。
	 *
	 * @return データ開始時間。nullの場合は、トラックデータがまだ無いことを示す。
	 */
	@Override
	public ImmutableDate getSourceStartTime() {
		// Always null, so callers see this source as having no track data, whatever areas it
		// holds.
		return null;
	}

	/**
	 * データソースが保持しているデータの終了時間を取得する。
	 *
	 * <p>
	 * 初期化、またはキャッシュの削除を行うと、nullが返却される。
	 *
	 * @return データ終了時間。nullの場合は、トラックデータがまだ無いことを示す。
	 */
	@Override
	public ImmutableDate getSourceEndTime() {
		return null;
	}

	/**
	 * データソースが保持しているデータの再生時間を取得する。
	 *
	 * @return データ再生時間。
	 */
	@Override
	public long getTotalPlayTime() {
		// Always zero, regardless of any areas or tracks.
		return 0;
	}

	/**
	 * データソースの名称を取得する。
	 *
	 * @return 名称。
	 */
	@Override
	public String getName() {
		// For example, a source built with the name "HDD1" reports "HDD1(direct)".
		return super.getName() + "(direct)";
	}

	@Override
	protected void readConfigureFile(final String aPath) {
		try {
			// A null path makes new File throw NullPointerException, which is logged as an illegal
			// path. Parse and I/O failures are also only logged, so no exception reaches the
			// caller.
			VDRSystem.getConfigManager().importConfig(new File(aPath));

		} catch (NullPointerException ex) {
			LOGGER.warn("Illegal path specified. (path=" + aPath + ")", ex);

		} catch (SAXException ex) {
			LOGGER.warn("Illegal file specified. (path=" + aPath + ")", ex);

		} catch (IOException ex) {
			LOGGER.warn("Error occurred during importing. (path=" + aPath + ")", ex);
		}
	}
}
