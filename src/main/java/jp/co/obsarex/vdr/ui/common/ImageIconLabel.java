/*
 * Shows an image icon that can be scaled to fit a given box while keeping its proportions. The
 * setIcon override keeps the unscaled ImageIcon so that resizeImage always scales from the
 * original. Images smaller than 320x240 count as thumbnails and are never resized through the
 * sized setIcon.
 */
package jp.co.obsarex.vdr.ui.common;

import java.awt.Dimension;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.apache.log4j.Logger;

/**
 * アイコンイメージを表示出来るラベル
 */
public class ImageIconLabel extends JLabel {

	/** ロガー */
	private static final Logger LOGGER = Logger.getLogger(ImageIconLabel.class);

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** アイコンイメージ */
	private ImageIcon icon = null;

	/** サムネイル画像のサイズ定義 */
	private static final Dimension SIZE_THUMBNAIL = new Dimension(320, 240);

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setIcon(Icon icon) {
		// Non-ImageIcon icons clear the stored original, which makes a later resizeImage do
		// nothing.
		this.icon = (icon instanceof ImageIcon) ? (ImageIcon) icon : null;
		super.setIcon(icon);
	}

	/**
	 * サイズ指定して、ICONを設定する。 指定されたサイズは最大表示サイズとする<br>
	 * 
	 * @param imageIcon アイコンイメージ
	 * @param fixedSize 最大表示サイズ
	 */
	public void setIcon(ImageIcon imageIcon, Dimension fixedSize) {
		// setIcon comes before resizeImage in both branches because resizeImage scales whatever is
		// stored in this.icon.
		if (isSizeChanged(imageIcon, fixedSize)) {
			this.setIcon(imageIcon);
			this.resizeImage(fixedSize);
		} else {
			this.setIcon(imageIcon);
		}
	}

	/**
	 * 変更後のイメージがリサイズが必要か判定する<br>
	 * 
	 * @param swightIcon アイコンイメージ(変更後)
	 * @param lableSize ラベルサイズ(表示領域サイズ)
	 * @return true:リサイズが必要 false:不要
	 */
	private boolean isSizeChanged(ImageIcon swightIcon, Dimension lableSize) {
		boolean ret = false;

		if (null == swightIcon || null == lableSize) {
			LOGGER.error("Argument error.");
			return false;
		}

		// A null argument or a thumbnail means no resize. Otherwise a positive box width or height
		// that differs from the image triggers one, and a zero or negative dimension is ignored.
		if (this.isThumbnail(swightIcon)) {
			// サムネイルの場合はリサイズしない
			ret = false;
		} else if (0 < lableSize.width && lableSize.width != swightIcon.getIconWidth()) {
			ret = true;
		} else if (0 < lableSize.height && lableSize.height != swightIcon.getIconHeight()) {
			ret = true;
		}
		return ret;
	}

	/**
	 * ラベルのリサイズ(表示領域のサイズ(高さ、幅)に合わせて、イメージアイコンをリサイズする)<br>
	 * 
	 * @param size ラベルサイズ(表示領域サイズ)
	 */
	public void resizeImage(Dimension size) {
		if (null == this.icon || null == size || 0 >= size.width || 0 >= size.height) {
			// アイコンまたはサイズが不正な場合は何もしない
			return;
		}

		// The smaller ratio keeps the whole image inside the box: 640x480 into 320x320 gives 0.5
		// and 0.667, so it scales by 0.5 to 320x240.
		double wRatio = size.getWidth() / this.icon.getIconWidth();
		double hRatio = size.getHeight() / this.icon.getIconHeight();
		double ratio = (wRatio < hRatio) ? wRatio : hRatio;

		// リサイズ
		Image img = this.icon.getImage().getScaledInstance((int) (this.icon.getIconWidth() * ratio), (int) (this.icon.getIconHeight() * ratio),
				Image.SCALE_DEFAULT);
		// Calling super.setIcon keeps this.icon pointing at the original, so repeated resizes
		// never compound scaling losses.
		super.setIcon(new ImageIcon(img));
	}

	/**
	 * 指定された画像がサムネイルかを判定します。
	 * 
	 * @param icon アイコンイメージ
	 * @return true:サムネイルである false:サムネイルではない
	 */
	public static boolean isThumbnail(ImageIcon icon) {
		// 引数チェック nullの場合
		if (null == icon) {
			LOGGER.error("Argument error.");
			return false;
		}

		int thumbnailImageWidth = icon.getIconWidth();
		int thumbnailImageHeight = icon.getIconHeight();
		// The comparison is strict, so an image of exactly 320x240 is not a thumbnail.
		return thumbnailImageWidth < SIZE_THUMBNAIL.getWidth() && thumbnailImageHeight < SIZE_THUMBNAIL.getHeight();
	}
}
