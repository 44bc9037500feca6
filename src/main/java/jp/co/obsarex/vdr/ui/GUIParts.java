/*
 * Holds the shared look of the user interface: icons and images loaded once from classpath
 * resources when the class is initialised, a small id-keyed table of IdentifyIcon choices, and the
 * four application fonts. The images with an _S suffix are copies scaled at load time to sizes
 * taken from GUILayout. initialize() must run before components are built, because it replaces the
 * font fields and pushes the default font into the Swing defaults; getters called earlier return
 * the hard-coded NSimSun fonts. Helpers resize images, look up icons by id and strip certain
 * characters from strings.
 */
package jp.co.obsarex.vdr.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.util.VDRUtils;

import org.apache.log4j.Logger;

/**
 * <p>
 * GUIパーツクラス
 * </p>
 */
public final class GUIParts {

    /** ロガー */
    private static final Logger LOGGER = Logger.getLogger(GUIParts.class);

    /** デフォルトフォント */
    static Font FONT_DEFAULT = new Font("NSimSun", Font.PLAIN, 12);

    /** 強調フォント */
    static Font FONT_EMPHASYS = new Font("NSimSun", Font.PLAIN, 20);

    /** 時間強調フォント */
    static Font FONT_TIME_EMPHASIS = new Font("NSimSun", Font.PLAIN, 16);

    /** 数値表示フォント */
    static Font FONT_NUMERIC_DATA_DISPLAY = new Font("NSimSun", Font.BOLD, 18);

    /** イメージファイルのディレクトリ */
    private static final String IMAGE_DIRECTORY = "/jp/co/obsarex/vdr/ui/resource/icon/";

    /** 航海画面に使用するイメージのディレクトリ */
    private static final String CONNING_IMAGE_DIRECTORY = "/jp/co/obsarex/vdr/dortavan/symbol/";

    /** Furunoロゴ */
    public static final Icon LOGO_ICON =
        new ImageIcon(GUIParts.class.getResource(IMAGE_DIRECTORY + "obsarex01.png"));

    /** Furunoロゴ */
    public static final Icon LOGO_RAP_ICON =
        new ImageIcon(GUIParts.class.getResource(IMAGE_DIRECTORY + "obsarex02.png"));

    /** 停止ボタンアイコン */
    public static final Icon STOP_ICON = new ImageIcon(
        GUIParts.class.getResource(IMAGE_DIRECTORY + "stop.gif"));

    /** 一時停止ボタンアイコン */
    public static final Icon PAUSE_ICON = new ImageIcon(
        GUIParts.class.getResource(IMAGE_DIRECTORY + "pause.gif"));

    /** LEFT_ICON */
    public static final Icon LEFT_ICON =
        new ImageIcon(GUIParts.class.getResource(IMAGE_DIRECTORY + "left.gif"));

    /** RIGHT_ICON */
    public static final Icon RIGHT_ICON =
        new ImageIcon(GUIParts.class.getResource(IMAGE_DIRECTORY + "right.gif"));

    /** DOWN_ICON */
    public static final Icon DOWN_ICON =
        new ImageIcon(GUIParts.class.getResource(IMAGE_DIRECTORY + "down.gif"));

    /** UP_ICON */
    public static final Icon UP_ICON =
        new ImageIcon(GUIParts.class.getResource(IMAGE_DIRECTORY + "up.gif"));

    /** FILE_OPEN_ICON */
    public static final Icon FILE_OPEN_ICON =
        new ImageIcon(GUIParts.class.getResource(IMAGE_DIRECTORY + "file-open.gif"));

    /** VOLUME_ON */
    public static final Icon VOLUME_ON =
        new ImageIcon(GUIParts.class.getResource(IMAGE_DIRECTORY + "volume_on.gif"));

    /** VOLUME_OFF */
    public static final Icon VOLUME_OFF =
        new ImageIcon(GUIParts.class.getResource(IMAGE_DIRECTORY + "volume_off.gif"));

    /** DECODER */
    public static final Icon DECODER =
        new ImageIcon(GUIParts.class.getResource(IMAGE_DIRECTORY + "decoder.gif"));

    /** DECODERREADONLY */
    public static final Icon DECODER_READONLY = new ImageIcon(
        GUIParts.class.getResource(IMAGE_DIRECTORY + "decoder_readonly.gif"));

    /** 早戻し */
    public static final Icon FASTREWIND_ICON =
        new ImageIcon(GUIParts.class.getResource(IMAGE_DIRECTORY + "fastRewind.gif"));

    /** 早送り */
    public static final Icon FASTFORWARD_ICON =
        new ImageIcon(GUIParts.class.getResource(IMAGE_DIRECTORY + "fastForward.gif"));

    /** 右矢印 */
    public static final Icon RIGHT_ARROW_ICON =
        new ImageIcon(GUIParts.class.getResource(IMAGE_DIRECTORY + "rightArrow.gif"));


    /** SOUND_ICON */
    public static final Icon SOUND_ICON =
        new ImageIcon(GUIParts.class.getResource(IMAGE_DIRECTORY + "sound.gif"));

    /** FIXED_DRU_ICON */
    public static final Icon FIXED_DRU_ICON = new ImageIcon(
        GUIParts.class.getResource(IMAGE_DIRECTORY + "FixedDRU.gif"));

    /** FLOAT_DRU_ICON */
    public static final Icon FLOAT_DRU_ICON = new ImageIcon(
        GUIParts.class.getResource(IMAGE_DIRECTORY + "FloatDRU.gif"));

    /** PC */
    public static final Icon PCUICON = new ImageIcon(
        GUIParts.class.getResource(IMAGE_DIRECTORY + "PC.gif"));

    /** LONG_TERM_DEVICE */
    public static final Icon LONG_TERM_DEVICE = new ImageIcon(
        GUIParts.class.getResource(IMAGE_DIRECTORY + "SSD.gif"));

    /** USER_DISK */
    public static final Icon USER_DISK = new ImageIcon(
        GUIParts.class.getResource(IMAGE_DIRECTORY + "UserDisk.gif"));

    /** VDR */
    public static final Icon VDR =
        new ImageIcon(GUIParts.class.getResource(IMAGE_DIRECTORY + "VDR.gif"));

    /** CF */
    public static final Icon CF =
        new ImageIcon(GUIParts.class.getResource(IMAGE_DIRECTORY + "CF.gif"));

    /**
     * Keyed by each IdentifyIcon's id; LinkedHashMap keeps insertion order, so getIcons() and
     * getIconKeySet() iterate in the order the static block adds entries. It is declared above the
     * static block so it already exists when that block runs.
     */
    private static Map iconMap = new LinkedHashMap();

    /** ドップラー目盛 */
    public static final Image DOPPLER = new ImageIcon(
        GUIParts.class.getResource(CONNING_IMAGE_DIRECTORY + "doppler.gif")).getImage();

    /** ドップラー目盛 リサイズ時 */
    public static final Image DOPPLER_S = resizeImage(DOPPLER, GUILayout.DOPPLER_SIZE);

    /** ペロラス */
    public static final Image AZIMUTH_PELORUS = new ImageIcon(
        GUIParts.class.getResource(CONNING_IMAGE_DIRECTORY + "pelorus.gif")).getImage();

    /** ペロラス */
    public static final Image AZIMUTH_PELORUS_S = resizeImage(AZIMUTH_PELORUS,
        GUILayout.AZIMUTH_PELORUS_SIZE);

    /** 方位マグネット矢印 */
    public static final Image AZIMUTH_ARROW =
        new ImageIcon(GUIParts.class.getResource(CONNING_IMAGE_DIRECTORY + "magnet.gif")).getImage();

    /** 方位マグネット矢印 */
    public static final Image AZIMUTH_ARROW_S = resizeImage(AZIMUTH_ARROW,
        GUILayout.AZIMUTH_ARROW_SIZE);

    /** 風方位 */
    public static final Image WINDDIRECTION =
        new ImageIcon(GUIParts.class.getResource(CONNING_IMAGE_DIRECTORY + "ship.gif")).getImage();

    /** 風方位 */
    public static final Image WINDDIRECTION_S = resizeImage(WINDDIRECTION,
        GUILayout.WINDDIRECTION_SIZE);

    /** ロール */
    public static final Image ROOL =
        new ImageIcon(GUIParts.class.getResource(CONNING_IMAGE_DIRECTORY + "ship1.gif")).getImage();

    /** ロール */
    public static final Image ROOL_S = resizeImage(ROOL, GUILayout.ROLL_SIZE);

    /** ピッチ */
    public static final Image PITCH =
        new ImageIcon(GUIParts.class.getResource(CONNING_IMAGE_DIRECTORY + "ship2.gif")).getImage();

    // default fontの最小サイズ
    private static final int MIN_DEFAULT_FONT_SIZE = 8;
    // default fontの最大サイズ
    private static final int MAX_DEFAULT_FONT_SIZE = 12;
    // numeric data display font size 最小
    private static final int MIN_NUMERIC_DATA_DISPLAY_FONT_SIZE = 8;
    // numeric data display font size 最大
    private static final int MAX_NUMERIC_DATA_DISPLAY_FONT_SIZE = 20;

    /** ピッチ リサイズ時 */
    public static final Image PITCH_S = resizeImage(PITCH, GUILayout.PITCH_SIZE);

    static {
        // Each createIcon call loads its file from IMAGE_DIRECTORY; the third argument becomes the
        // map key, so lookups must use "NONE", "DOT" or "TRANPET" exactly as written here.
        IdentifyIcon[] icons = {createIcon("none.gif", "none", "NONE"),
                                createIcon("dot.gif", "dot", "DOT"),
                                createIcon("trampets.gif", "trumpet", "TRANPET")};

        for (int i = 0, length = icons.length; i < length; i++) {
            // A duplicate id would replace the earlier icon but keep the earlier position in
            // iteration order.
            iconMap.put(icons[i].getId(), icons[i]);
        }
    }

    /**
     * 初期化</p>
     *
     */
    public static void initialize() {
        // Font setup is the only work done here; calling it again recomputes the fonts from the
        // properties, falling back to the current FONT_DEFAULT size when no valid size is set.
        setFont();
    }

    /**
     * 画像リサイズ</p>
     *
     * @param image : イメージ
     * @param size : サイズ
     * @return リサイズした画像
     */
    public static Image resizeImage(Image image, Dimension size) {

        // The input is returned as is when it is null or either target side is not positive; size
        // itself must not be null.
        Image result = image;

        //  引数が正でない場合はそのまま
        if ((null != image) && 0 < size.getWidth() && 0 < size.getHeight()) {
            // Width and height are scaled independently, so the aspect ratio changes unless the
            // target already has the image's proportions.
            result = image.getScaledInstance((int) size.getWidth(), (int) size.getHeight(),
                Image.SCALE_DEFAULT);
        }

        return result;
    }

    /**
     * 画像をアスペクト比を保持したリサイズ</p>
     *
     * @param image : イメージ
     * @param size : サイズ
     * @param observer : ImageObserver
     * @return リサイズした画像
     */
    public static Image ratioResizeImage(Image image, Dimension size, ImageObserver observer) {

        // Same guard as resizeImage: a null image or a non-positive target side gives back the
        // input image unchanged.
        Image result = image;

        //  引数が正でない場合はそのまま
        if ((null != image) && 0 < size.getWidth() && 0 < size.getHeight()) {

            // Per-axis scale factors from the image's current size as reported through the
            // observer.
            double widthRatio = size.getWidth() / image.getWidth(observer);
            double heightRatio = size.getHeight() / image.getHeight(observer);

            // Taking the smaller factor keeps the whole image inside the target box; for a 200x100
            // image and a 50x50 box the factors are 0.25 and 0.5, so 0.25 is used.
            double ratio = (widthRatio < heightRatio) ? widthRatio : heightRatio;

            // Both sides use the same factor and are truncated to int; the example above yields
            // 50x25.
            result = image.getScaledInstance(
                (int) (image.getWidth(observer) * ratio),
                (int) (image.getHeight(observer) * ratio),Image.SCALE_DEFAULT);
        }

        return result;
    }

    /**
     * IdentifyIconのインスタンスの生成する。</p>
     *
     * @param fileName ファイル名
     * @param description 記述
     * @param id 識別子
     * @return 生成したアイコン
     */
    private static IdentifyIcon createIcon(String fileName, String description, Object id) {
        // The resource path is the icon directory plus the bare file name; description and id pass
        // straight to IdentifyIcon.
        return new IdentifyIcon(GUIParts.class.getResource(IMAGE_DIRECTORY + fileName), description,
            id);
    }

    /**
     * IdentifyIconのCollectionを取得する。</p>
     *
     * @return アイコンのcollection
     */
    public static Collection getIcons() {
        // Returns the map's live values view, not a copy, so removing through it changes the
        // shared table.
        return iconMap.values();
    }

    /**
     * IdentifyIconに対応するキーのCollectionを取得する。</p>
     *
     * @return アイコンのidのcollection
     */
    public static Set getIconKeySet() {
        // Live key view of the shared map, in the same order as getIcons().
        return iconMap.keySet();
    }

    /**
     * 指定するidに対応するIconを取得する。</p>
     *
     * @param id 識別子
     * @return 指定するidに対応するIcon
     */
    public static Icon getIcon(Object id) {
        // Null is returned for an unknown id; every stored value is an IdentifyIcon, which is an
        // ImageIcon and so an Icon.
        Object obj = iconMap.get(id);
        return (obj instanceof Icon) ? (Icon) obj : null;
    }

    /**
     * フォント設定
     * 
     */
    private static void setFont() {
        // The configured family name is used only if it exists on this machine; otherwise the
        // built-in default's name is tried, then the logical "Monospaced" font.
        String fontName = VDRSystem.getProperties().getProperty("font_name_default");
        if (fontName == null || !isExistFont(fontName)) {
            if (isExistFont(FONT_DEFAULT.getFontName())) {
                fontName = FONT_DEFAULT.getFontName();
            } else {
                fontName = "Monospaced";
            }
        }
        // Starts from FONT_DEFAULT's current size (12 on first call); a missing or non-numeric
        // property keeps that size because the parse failure is swallowed.
        String defaultFontSize = VDRSystem.getProperties().getProperty("font_size_default");
        int fontSize = FONT_DEFAULT.getSize();
        if(defaultFontSize != null) {
            try {
                fontSize = Integer.parseInt(defaultFontSize);
            } catch (Exception e) {
            }
        }

        // デフォルトフォントサイズの補正値
        if (fontSize < MIN_DEFAULT_FONT_SIZE) {
            // Default size is clamped to 8..12, so a configured "16" becomes 12 and "5" becomes 8.
            fontSize = MIN_DEFAULT_FONT_SIZE;
        } else if (fontSize > MAX_DEFAULT_FONT_SIZE) {
            fontSize = MAX_DEFAULT_FONT_SIZE;
        }
        String defaultNumericDataFontSize = VDRSystem.getProperties()
            .getProperty("font_size_numeric_data_display");
        // Without its own property the numeric font is six points above the clamped default, e.g.
        // 12 gives 18.
        int numericFontSize = fontSize + 6;
        if (defaultNumericDataFontSize != null) {
            try {
                numericFontSize = Integer.parseInt(defaultNumericDataFontSize);
            } catch (Exception e) {
            }
        }
        // Numeric size is clamped separately to 8..20, so a configured "24" becomes 20.
        if (numericFontSize < MIN_NUMERIC_DATA_DISPLAY_FONT_SIZE) {
            numericFontSize = MIN_NUMERIC_DATA_DISPLAY_FONT_SIZE;
        } else if (numericFontSize > MAX_NUMERIC_DATA_DISPLAY_FONT_SIZE) {
            numericFontSize = MAX_NUMERIC_DATA_DISPLAY_FONT_SIZE;
        }
        // All four fonts share one family; with a default size of 10 the emphasis font is 18, the
        // time font 14 and the numeric font 16 unless configured.
        FONT_DEFAULT = new Font(fontName, Font.PLAIN, fontSize);
        FONT_EMPHASYS = new Font(fontName, Font.PLAIN, fontSize + 8);
        FONT_TIME_EMPHASIS = new Font(fontName, Font.PLAIN, fontSize + 4);
        FONT_NUMERIC_DATA_DISPLAY = new Font(fontName, Font.BOLD, numericFontSize);
        LOGGER.info("default font : " + FONT_DEFAULT);

        // Without a current look and feel or its defaults table the font fields are still updated
        // but Swing components keep their own fonts.
        LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
        if (lookAndFeel == null) {
            return;
        }
        UIDefaults defaults = lookAndFeel.getDefaults();
        if (defaults == null) {
            return;
        }
        // Every defaults key whose text contains the lower-case substring "font" is overridden in
        // UIManager, so components created afterwards use FONT_DEFAULT; keys spelled "Font" are
        // not matched.
        for (Iterator it = defaults.keySet().iterator(); it.hasNext();) {
            String key = it.next().toString();
            if (key.indexOf("font") != -1) {
                UIManager.put(key, FONT_DEFAULT);
            }
        }
    }

    /**
     * get default font
     * 
     * @return default font
     */
    public static Font getDefaultFont() {
        // Returns whatever setFont last assigned, or the NSimSun default before initialize().
        return FONT_DEFAULT;
    }

    /**
     * get default emphasys font
     * 
     * @return default emphasys font
     */
    public static Font getEmphasysFont() {
        return FONT_EMPHASYS;
    }

    /**
     * get default time emphasis font
     * 
     * @return default time emphasis font
     */
    public static Font getTimeEmphasysFont() {
        return FONT_TIME_EMPHASIS;
    }

    /**
     * get default numeric data display font
     * 
     * @return default numeric data display font
     */
    public static Font getNumericDataDisplayFont() {
        return FONT_NUMERIC_DATA_DISPLAY;
    }

    /**
     * check font
     * 
     * @param fontName font名
     * @return true:フォントが存在する false:フォントが存在しない
     */
    private static boolean isExistFont(String fontName) {
        // Matching is exact and case-sensitive against installed family names, so "monospaced"
        // would not match "Monospaced".
        GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        String[] fonts = environment.getAvailableFontFamilyNames();
        for (int i = 0; i < fonts.length; i++) {
            if (fonts[i].equals(fontName))
                return true;
        }
        return false;
    }

    /**
     * 下記文字が含まれる場合、その文字を削除し、削除後のデータを返す
     * 　¥(0x5c) , ^(0x5e) , `(0x60) ,[(0x5b) ,]（0x5d), _（0x5f）
     * 
     * @param str 入力文字列
     * @return 変換後文字列
     */
    public static String replaceInvalidCharacter(String str) {
        if (str == null) {
            return null;
        }
        // The character class removes caret, backslash, backquote, both square brackets and
        // underscore; the pattern is compiled on every call.
        Pattern p = Pattern.compile("[\\^\\\\`\\[\\]_]");

        // VDRUtils.replaceDoubleByte runs first, then the regex; if that step returns "a_b[c]",
        // the result is "abc".
        return p.matcher(VDRUtils.replaceDoubleByte(str, "")).replaceAll("");
    }

    /**
     * 次のボタンクラス。
     * 
     */
    public static class NextButton extends JButton {
        /** シリアルID */
        private static final long serialVersionUID = 1L;

        /**
         * The icon is set right after the default constructor, so the button shows only the
         * right-pointing icon unless text is set later.
         */
        public NextButton() {
            super();
            setIcon(RIGHT_ICON);
        }
    }

    /**
     * 前のボタンクラス。
     * 
     */
    public static class BackButton extends JButton {
        /** シリアルID */
        private static final long serialVersionUID = 1L;

        /**
         * Mirrors NextButton with the left-pointing icon.
         */
        public BackButton() {
            super();
            setIcon(LEFT_ICON);
        }
    }
}
