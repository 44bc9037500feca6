/*
 * Fills the dortavan graphics registries with the palette, blink pairs, fill and line patterns,
 * fonts and input-state colours this display draws with, all in one doInitialize pass. Colours,
 * blink colours, fill styles and line styles are registered by integer id through static factory
 * calls on DColor, DBlinkColor, DFillStyle and DLineStyle. Two of those calls also set static
 * defaults on their classes. Font sizes are worked out when the method runs, from the default font
 * of GUIParts, so they follow that font rather than being fixed here. The closing block assigns
 * colour fields inherited from DRes, so those fields hold the values set here only once
 * doInitialize has run.
 */
package dortavan.beans.obsarex.vdr;

import dortavan.graphics.DBlinkColor;
import dortavan.graphics.DColor;
import dortavan.graphics.DFillStyle;
import dortavan.graphics.DFont;
import dortavan.graphics.DLineStyle;
import dortavan.graphics.DRes;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;

import jp.co.obsarex.vdr.ui.GUIParts;

/**
 * Registers this display's colours, blink colours, fill and line styles, fonts and input-state
 * colours with the dortavan graphics tables, each keyed by the numeric id given first.
 */
public class Resource extends DRes
{

	/**
	 * Public int constants holding 101 and 102; nothing in this class reads them.
	 */
	public static final int EVENT1 = 101;
	public static final int EVENT2 = 102;


    /**
     * Statements run strictly in file order, and the method keeps no state of its own, so calling
     * it again repeats every registration and assignment with identical arguments.
     */
    public void doInitialize()
    {
        // Colour table, registered by id
        DColor.makeColor(1, "#FFFFFF",Integer.parseInt("FFFFFF",16));
        // Each call passes the id, a text label and the RGB value. Integer.parseInt with radix 16
        // turns the six hex digits into an int with no alpha bits; for example "DB0E18" gives
        // 219*65536 + 14*256 + 24 = 14355992. Six hex digits never exceed 0xFFFFFF, so parsing
        // cannot overflow, but a string with a non-hex character would throw NumberFormatException
        // and stop the whole initialisation.
        DColor.makeColor(2, "#DB0E18",Integer.parseInt("DB0E18",16));
        DColor.makeColor(3, "#004B00",Integer.parseInt("004B00",16));
        DColor.makeColor(4, "#0088B4",Integer.parseInt("0088B4",16));
        DColor.makeColor(5, "#00FFFF",Integer.parseInt("00FFFF",16));
        DColor.makeColor(6, "#FF00FF",Integer.parseInt("FF00FF",16));
        DColor.makeColor(7, "#FFFF00",Integer.parseInt("FFFF00",16));
        DColor.makeColor(8, "#FA8000",Integer.parseInt("FA8000",16));
        DColor.makeColor(9, "#ADFF2F",Integer.parseInt("ADFF2F",16));
        DColor.makeColor(10, "#7FFFD4",Integer.parseInt("7FFFD4",16));
        DColor.makeColor(11, "#A0D2EB",Integer.parseInt("A0D2EB",16));
        DColor.makeColor(12, "#B23AEE",Integer.parseInt("B23AEE",16));
        DColor.makeColor(13, "#FF34B3",Integer.parseInt("FF34B3",16));
        DColor.makeColor(14, "#C7C7C7",Integer.parseInt("C7C7C7",16));
        DColor.makeColor(15, "#DFDFDF",Integer.parseInt("DFDFDF",16));
        DColor.makeColor(16, "#B07462",Integer.parseInt("B07462",16));
        DColor.makeColor(17, "#CD2626",Integer.parseInt("CD2626",16));
        DColor.makeColor(18, "#FFA500",Integer.parseInt("FFA500",16));
        DColor.makeColor(19, "#CD00CD",Integer.parseInt("CD00CD",16));
        DColor.makeColor(20, "#AB9BA4",Integer.parseInt("AB9BA4",16));
        DColor.makeColor(21, "#EEAEEE",Integer.parseInt("EEAEEE",16));
        DColor.makeColor(22, "#CDCD00",Integer.parseInt("CDCD00",16));
        DColor.makeColor(23, "#00AF14",Integer.parseInt("00AF14",16));
        DColor.makeColor(24, "#00CD00",Integer.parseInt("00CD00",16));
        DColor.makeColor(25, "#FFDABE",Integer.parseInt("FFDABE",16));
        DColor.makeColor(26, "#C2D8DC",Integer.parseInt("C2D8DC",16));
        DColor.makeColor(27, "#4876FF",Integer.parseInt("4876FF",16));
        DColor.makeColor(28, "#00D2D2",Integer.parseInt("00D2D2",16));
        DColor.makeColor(29, "#96B496",Integer.parseInt("96B496",16));
        DColor.makeColor(30, "#009ACD",Integer.parseInt("009ACD",16));
        DColor.makeColor(31, "#FF8700",Integer.parseInt("FF8700",16));
        // Named colours use the java.awt.Color overload of makeColor instead of a parsed int, so
        // the label here is a colour name rather than a hex string.
        DColor.makeColor(32, "Black",Color.black);
        // Blink colours take the id, a label, a first colour, a second colour and a trailing 0. In
        // these entries the second colour is DColor.transparent, and the label's text after the
        // slash reads COLOR_NONE. The ids interleave with plain colours, so 33 to 35 and 48 are
        // blink entries inside the otherwise plain range 1 to 69.
        DBlinkColor.makeBlinkColor(33, "#DB0E18/COLOR_NONE", Integer.parseInt("DB0E18",16),DColor.transparent,0);
        DBlinkColor.makeBlinkColor(34, "#FF8700/COLOR_NONE", Integer.parseInt("FF8700",16),DColor.transparent,0);
        DBlinkColor.makeBlinkColor(35, "Yellow/COLOR_NONE", Color.yellow,DColor.transparent,0);
        DColor.makeColor(36, "#E4A57D",Integer.parseInt("E4A57D",16));
        DColor.makeColor(37, "#8CC8A0",Integer.parseInt("8CC8A0",16));
        DColor.makeColor(38, "#899BB0",Integer.parseInt("899BB0",16));
        DColor.makeColor(39, "#6A6A6A",Integer.parseInt("6A6A6A",16));
        DColor.makeColor(40, "#64AAD2",Integer.parseInt("64AAD2",16));
        DColor.makeColor(41, "#E9E9E9",Integer.parseInt("E9E9E9",16));
        DColor.makeColor(42, "#798B73",Integer.parseInt("798B73",16));
        DColor.makeColor(43, "Green",Color.green);
        DColor.makeColor(44, "#777777",Integer.parseInt("777777",16));
        DColor.makeColor(45, "#D9D9D9",Integer.parseInt("D9D9D9",16));
        DColor.makeColor(46, "#E2ECF7",Integer.parseInt("E2ECF7",16));
        DColor.makeColor(47, "Blue",Color.blue);
        // Unlike the neighbouring blink entries, this pair uses two opaque colours: Color.blue and
        // the int 0xDFDFDF, the same value registered as plain colour 15.
        DBlinkColor.makeBlinkColor(48, "Blue/#DFDFDF",Color.blue,Integer.parseInt("DFDFDF",16),0);
        DColor.makeColor(49, "#B0F0B0",Integer.parseInt("B0F0B0",16));
        DColor.makeColor(50, "#4050D0",Integer.parseInt("4050D0",16));
        DColor.makeColor(51, "#40B050",Integer.parseInt("40B050",16));
        DColor.makeColor(52, "#D0D0FF",Integer.parseInt("D0D0FF",16));
        DColor.makeColor(53, "#41AC41",Integer.parseInt("41AC41",16));
        DColor.makeColor(54, "#FF1493",Integer.parseInt("FF1493",16));
        DColor.makeColor(55, "#CD1076",Integer.parseInt("CD1076",16));
        DColor.makeColor(56, "#CD3278",Integer.parseInt("CD3278",16));
        DColor.makeColor(57, "#EE3A8C",Integer.parseInt("EE3A8C",16));
        DColor.makeColor(58, "#66CDAA",Integer.parseInt("66CDAA",16));
        DColor.makeColor(59, "#76EEC6",Integer.parseInt("76EEC6",16));
        DColor.makeColor(60, "#9BCD9B",Integer.parseInt("9BCD9B",16));
        DColor.makeColor(61, "#868C40",Integer.parseInt("868C40",16));
        DColor.makeColor(62, "#9AC2A4",Integer.parseInt("9AC2A4",16));
        DColor.makeColor(63, "#BC7286",Integer.parseInt("BC7286",16));
        DColor.makeColor(64, "#FFEFD6",Integer.parseInt("FFEFD6",16));
        DColor.makeColor(65, "#BDC6E7",Integer.parseInt("BDC6E7",16));
        DColor.makeColor(66, "#ADC6D6",Integer.parseInt("ADC6D6",16));
        DColor.makeColor(67, "#A5C6BD",Integer.parseInt("A5C6BD",16));
        DColor.makeColor(68, "#FF3000",Integer.parseInt("FF3000",16));
        DColor.makeColor(69, "#C63A3A",Integer.parseInt("C63A3A",16));
        // Ids 100 to 109 form a block of blink colours. Of these, 100, 101, 103 and 105 repeat
        // exactly the arguments of ids 48, 33, 34 and 35.
        DBlinkColor.makeBlinkColor(100, "Blue/#DFDFDF",Color.blue,Integer.parseInt("DFDFDF",16),0);
        DBlinkColor.makeBlinkColor(101, "#DB0E18/COLOR_NONE", Integer.parseInt("DB0E18",16),DColor.transparent,0);
        DBlinkColor.makeBlinkColor(102, "#FF6AB5/COLOR_NONE", Integer.parseInt("FF6AB5",16),DColor.transparent,0);
        DBlinkColor.makeBlinkColor(103, "#FF8700/COLOR_NONE", Integer.parseInt("FF8700",16),DColor.transparent,0);
        DBlinkColor.makeBlinkColor(104, "white/COLOR_NONE", Color.white,DColor.transparent,0);
        DBlinkColor.makeBlinkColor(105, "Yellow/COLOR_NONE", Color.yellow,DColor.transparent,0);
        DBlinkColor.makeBlinkColor(106, "black/COLOR_NONE", DColor.transparent,DColor.transparent,0);
        DBlinkColor.makeBlinkColor(107, "#004B00/COLOR_NONE", Integer.parseInt("004B00",16),DColor.transparent,0);
        DBlinkColor.makeBlinkColor(108, "#8A8888/COLOR_NONE", Integer.parseInt("8A8888",16),DColor.transparent,0);
        DBlinkColor.makeBlinkColor(109, "white/black", Color.white,DColor.transparent,0);
        // From here many plain colours register a value again under a new id that already has an
        // id in 1 to 69. For example, 110 and 5 both get 0x00FFFF, and 134 and 37 both get
        // 0x8CC8A0. The two ids are separate calls, so editing one line leaves the other id's
        // value unchanged.
        DColor.makeColor(110, "#00FFFF",Integer.parseInt("00FFFF",16));
        DColor.makeColor(111, "#A0D2EB",Integer.parseInt("A0D2EB",16));
        DColor.makeColor(112, "#64AAD2",Integer.parseInt("64AAD2",16));
        DColor.makeColor(113, "#009ACD",Integer.parseInt("009ACD",16));
        DColor.makeColor(114, "#0088B4",Integer.parseInt("0088B4",16));
        // The id sequence passes from 114 to 116, so id 115 receives no colour in this method.
        DColor.makeColor(116, "Green",Color.green);
        DColor.makeColor(117, "#00CD00",Integer.parseInt("00CD00",16));
        DColor.makeColor(118, "#41AC41",Integer.parseInt("41AC41",16));
        DColor.makeColor(119, "#00AF14",Integer.parseInt("00AF14",16));
        DColor.makeColor(120, "#004B00",Integer.parseInt("004B00",16));
        DColor.makeColor(121, "#FFFF00",Integer.parseInt("FFFF00",16));
        DColor.makeColor(122, "#FFA500",Integer.parseInt("FFA500",16));
        DColor.makeColor(123, "#ADFF2F",Integer.parseInt("ADFF2F",16));
        DColor.makeColor(124, "#E9E9E9",Integer.parseInt("E9E9E9",16));
        DColor.makeColor(125, "#EEAEEE",Integer.parseInt("EEAEEE",16));
        DColor.makeColor(126, "#EE3A8C",Integer.parseInt("EE3A8C",16));
        DColor.makeColor(127, "#CD1076",Integer.parseInt("CD1076",16));
        DColor.makeColor(128, "#CD3278",Integer.parseInt("CD3278",16));
        DColor.makeColor(129, "#FF00FF",Integer.parseInt("FF00FF",16));
        DColor.makeColor(130, "#CD00CD",Integer.parseInt("CD00CD",16));
        DColor.makeColor(131, "#7FFFD4",Integer.parseInt("7FFFD4",16));
        DColor.makeColor(132, "#76EEC6",Integer.parseInt("76EEC6",16));
        DColor.makeColor(133, "#66CDAA",Integer.parseInt("66CDAA",16));
        DColor.makeColor(134, "#8CC8A0",Integer.parseInt("8CC8A0",16));
        DColor.makeColor(135, "#9AC2A4",Integer.parseInt("9AC2A4",16));
        DColor.makeColor(136, "#9BCD9B",Integer.parseInt("9BCD9B",16));
        DColor.makeColor(137, "#A5C6BD",Integer.parseInt("A5C6BD",16));
        DColor.makeColor(138, "#E2ECF7",Integer.parseInt("E2ECF7",16));
        DColor.makeColor(139, "#DFDFDF",Integer.parseInt("DFDFDF",16));
        DColor.makeColor(140, "#C7C7C7",Integer.parseInt("C7C7C7",16));
        DColor.makeColor(141, "#899BB0",Integer.parseInt("899BB0",16));
        DColor.makeColor(142, "#798B73",Integer.parseInt("798B73",16));
        DColor.makeColor(143, "#777777",Integer.parseInt("777777",16));
        DColor.makeColor(144, "#6A6A6A",Integer.parseInt("6A6A6A",16));
        DColor.makeColor(145, "#B07462",Integer.parseInt("B07462",16));
        DColor.makeColor(146, "#E4A57D",Integer.parseInt("E4A57D",16));
        DColor.makeColor(147, "#FFDABE",Integer.parseInt("FFDABE",16));
        DColor.makeColor(148, "#FFEFD6",Integer.parseInt("FFEFD6",16));
        DColor.makeColor(149, "#C63A3A",Integer.parseInt("C63A3A",16));
        DColor.makeColor(150, "#CD2626",Integer.parseInt("CD2626",16));
        DColor.makeColor(151, "#FF3000",Integer.parseInt("FF3000",16));
        DColor.makeColor(152, "#C2D8DC",Integer.parseInt("C2D8DC",16));
        DColor.makeColor(153, "#ADC6D6",Integer.parseInt("ADC6D6",16));
        DColor.makeColor(154, "#D0D0FF",Integer.parseInt("D0D0FF",16));
        DColor.makeColor(155, "#BDC6E7",Integer.parseInt("BDC6E7",16));
        DColor.makeColor(156, "#4876FF",Integer.parseInt("4876FF",16));
        DColor.makeColor(157, "#4050D0",Integer.parseInt("4050D0",16));
        DColor.makeColor(158, "#00D2D2",Integer.parseInt("00D2D2",16));
        DColor.makeColor(159, "#B0F0B0",Integer.parseInt("B0F0B0",16));
        DColor.makeColor(160, "Blue",Color.blue);
        DColor.makeColor(161, "#DB0E18",Integer.parseInt("DB0E18",16));
        DColor.makeColor(162, "#FF8700",Integer.parseInt("FF8700",16));
        DColor.makeColor(163, "Yellow",Color.yellow);
        // This entry takes SystemColor.control, so its value comes from the platform's desktop
        // colour scheme at the moment this line runs rather than from a fixed RGB.
        DColor.makeColor(164, "BackGround",SystemColor.control);
        // Ids 165 to 169, and later 178 and 179, all register the same value 0x000000, which is
        // also the RGB of Color.black used at ids 32 and 177.
        DColor.makeColor(165, "#000000",Integer.parseInt("000000",16));
        DColor.makeColor(166, "#000000",Integer.parseInt("000000",16));
        DColor.makeColor(167, "#000000",Integer.parseInt("000000",16));
        DColor.makeColor(168, "#000000",Integer.parseInt("000000",16));
        DColor.makeColor(169, "#000000",Integer.parseInt("000000",16));
        DColor.makeColor(170, "white",Color.white);
        DColor.makeColor(171, "#D2D2D2",Integer.parseInt("D2D2D2",16));
        DColor.makeColor(172, "#AEA9A9",Integer.parseInt("AEA9A9",16));
        DColor.makeColor(173, "#8A8888",Integer.parseInt("8A8888",16));
        DColor.makeColor(174, "#666666",Integer.parseInt("666666",16));
        DColor.makeColor(175, "#424242",Integer.parseInt("424242",16));
        DColor.makeColor(176, "#1C1B1B",Integer.parseInt("1C1B1B",16));
        DColor.makeColor(177, "Black",Color.black);
        DColor.makeColor(178, "#000000",Integer.parseInt("000000",16));
        DColor.makeColor(179, "#000000",Integer.parseInt("000000",16));
        DColor.makeColor(180, "#030270",Integer.parseInt("030270",16));
        // From here the numbering groups values in tens: 180 to 187, then 190 to 195, 200 to 206,
        // 210 to 219 and 220 onward. The unused ids between groups receive nothing.
        DColor.makeColor(181, "#00006C",Integer.parseInt("00006C",16));
        DColor.makeColor(182, "#0000FF",Integer.parseInt("0000FF",16));
        DColor.makeColor(183, "#0036FF",Integer.parseInt("0036FF",16));
        DColor.makeColor(184, "#0074FF",Integer.parseInt("0074FF",16));
        DColor.makeColor(185, "#00B3FF",Integer.parseInt("00B3FF",16));
        DColor.makeColor(186, "#001FFF",Integer.parseInt("001FFF",16));
        DColor.makeColor(187, "#5562AA",Integer.parseInt("5562AA",16));
        DColor.makeColor(190, "#003600",Integer.parseInt("003600",16));
        DColor.makeColor(191, "#005800",Integer.parseInt("005800",16));
        DColor.makeColor(192, "#007800",Integer.parseInt("007800",16));
        DColor.makeColor(193, "#009800",Integer.parseInt("009800",16));
        DColor.makeColor(194, "#02B802",Integer.parseInt("02B802",16));
        DColor.makeColor(195, "#03D603",Integer.parseInt("03D603",16));
        DColor.makeColor(200, "#7E7E01",Integer.parseInt("7E7E01",16));
        DColor.makeColor(201, "#AAAA03",Integer.parseInt("AAAA03",16));
        DColor.makeColor(202, "#DADA01",Integer.parseInt("DADA01",16));
        DColor.makeColor(203, "#FAFA00",Integer.parseInt("FAFA00",16));
        DColor.makeColor(204, "#F8F84D",Integer.parseInt("F8F84D",16));
        DColor.makeColor(205, "#F6F6A5",Integer.parseInt("F6F6A5",16));
        DColor.makeColor(206, "#CDCD00",Integer.parseInt("CDCD00",16));
        DColor.makeColor(210, "#AC0202",Integer.parseInt("AC0202",16));
        DColor.makeColor(211, "#FC1906",Integer.parseInt("FC1906",16));
        DColor.makeColor(212, "#FC3406",Integer.parseInt("FC3406",16));
        DColor.makeColor(213, "#FC6406",Integer.parseInt("FC6406",16));
        DColor.makeColor(214, "#FF8501",Integer.parseInt("FF8501",16));
        DColor.makeColor(215, "#F89620",Integer.parseInt("F89620",16));
        DColor.makeColor(216, "#F6A647",Integer.parseInt("F6A647",16));
        DColor.makeColor(217, "#FCC9A0",Integer.parseInt("FCC9A0",16));
        DColor.makeColor(218, "#B07462",Integer.parseInt("B07462",16));
        DColor.makeColor(219, "#F0FFEE",Integer.parseInt("F0FFEE",16));
        DColor.makeColor(220, "#8C018B",Integer.parseInt("8C018B",16));
        DColor.makeColor(221, "#AB00FC",Integer.parseInt("AB00FC",16));
        DColor.makeColor(222, "#FF6AB5",Integer.parseInt("FF6AB5",16));
        DColor.makeColor(223, "yellow",Color.yellow);
        // The label here is lower-case but the parsed string is upper-case. Integer.parseInt
        // accepts hex digits in either case, so ids 222 and 224 both hold 0xFF6AB5.
        DColor.makeColor(224, "#ff6ab5",Integer.parseInt("FF6AB5",16));
        DColor.makeColor(225, "white",Color.white);
        DColor.makeColor(226, "#8a8888",Integer.parseInt("8A8888",16));
        DColor.makeColor(227, "red",Color.red);
        DColor.makeColor(228, "cyan",Color.cyan);
        DColor.makeColor(229, "magenta",Color.magenta);
        // These last ids use descriptive labels instead of hex strings, while the value is still
        // parsed from hex. The label is only the second argument and does not feed the value.
        DColor.makeColor(230, "darkRed", Integer.parseInt("800000", 16));
        DColor.makeColor(231, "darkGreen",Integer.parseInt("008000",16));
        DColor.makeColor(232, "darkYellow", Integer.parseInt("808000", 16));
        DColor.makeColor(233, "darkBlue", Integer.parseInt("000080", 16));
        DColor.makeColor(234, "darkMagenta", Integer.parseInt("800080", 16));
        DColor.makeColor(235, "darkCyan", Integer.parseInt("008080", 16));
        DColor.makeColor(236, "moneyGreen", Integer.parseInt("C0DCC0", 16));
        DColor.makeColor(237, "skyBlue", Integer.parseInt("A6CAF0", 16));
        DColor.makeColor(238, "cream", Integer.parseInt("FFFBF0", 16));
        DColor.makeColor(239, "mediumGray", Integer.parseInt("A0A0A4", 16));
        DColor.makeColor(240, "gray30", Integer.parseInt("4D4D4D", 16));
        DColor.makeColor(241, "gray40", Integer.parseInt("666666", 16));

        // Fill styles 0 to 7 are registered with a null second argument. The object returned for
        // id 0 is also stored in the static DFillStyle.GRADATION_SOLID, so that field holds this
        // registration from this line on.
        DFillStyle.GRADATION_SOLID = DFillStyle.makeFillStyle(0,null);
        DFillStyle.makeFillStyle(1,null);
        DFillStyle.makeFillStyle(2,null);
        DFillStyle.makeFillStyle(3,null);
        DFillStyle.makeFillStyle(4,null);
        DFillStyle.makeFillStyle(5,null);
        DFillStyle.makeFillStyle(6,null);
        DFillStyle.makeFillStyle(7,null);

        // Line styles are keyed by id with an int array pattern. Id 0 passes null and its result
        // is kept in DLineStyle.D_LINE_SOLID. Ids 1 to 4 pass explicit arrays of two, two, four
        // and six values, for example {8,3,2,3} for id 3.
        DLineStyle.D_LINE_SOLID = DLineStyle.makeLineStyle(0,null);
        DLineStyle.makeLineStyle(1,new int[]{2,2});
        DLineStyle.makeLineStyle(2,new int[]{6,2});
        DLineStyle.makeLineStyle(3,new int[]{8,3,2,3});
        DLineStyle.makeLineStyle(4,new int[]{8,2,1,2,1,2});
        // LINE_DASHDOT is not declared in this class and is used unqualified, so it comes from
        // DRes; id 5 therefore uses whatever array that inherited field holds when this line runs.
        DLineStyle.makeLineStyle(5,LINE_DASHDOT);

        // GUIParts.getDefaultFont must return a non-null Font. If it returns null, the getFontName
        // call below throws NullPointerException, and the fonts and input-state colours after it
        // are never set.
        Font defaultFont = GUIParts.getDefaultFont();
        
        String fontName = defaultFont.getFontName();
        int size = defaultFont.getSize();
        // All fonts share the default font's name and the plain style; they differ only in the
        // size offset and the trailing id. With a default size of 12, the ids 0, 1, 2, -1, 3, 4
        // and 5 get sizes 12, 14, 16, 16, 18, 24 and 28, so ids 2 and -1 get the same size.
        DFont.makeDFont(fontName, Font.PLAIN, size,0);
        DFont.makeDFont(fontName, Font.PLAIN, size+2,1);
        DFont.makeDFont(fontName, Font.PLAIN, size+4,2);
        DFont.makeDFont(fontName, Font.PLAIN, size+4,-1);
        DFont.makeDFont(fontName, Font.PLAIN, size+6,3);
        DFont.makeDFont(fontName, Font.PLAIN, size+12,4);
        DFont.makeDFont(fontName, Font.PLAIN, size+16,5);


		// These unqualified fields are not declared in this class and are assigned as inherited
		// DRes fields. Each input state below gets a background colour and a matching string
		// colour.
		UNDEF_LINK_COLOR	= Color.blue;
		
		// new Color(140, 200, 160) is the RGB 0x8CC8A0 (140 = 0x8C, 200 = 0xC8, 160 = 0xA0), the
		// same value as colour ids 37 and 134. The same triple is used for the writable,
		// unwritable, input-error, send-error and send-check-error backgrounds.
		WRITABLE_COLOR          = new java.awt.Color(140,200,160);
		WRITABLE_STRING_COLOR	= Color.black;
		
		UNWRITABLE_COLOR	= new java.awt.Color(140,200,160);
		UNWRITABLE_STRING_COLOR	= Color.black;

		INPUTTING_COLOR	= Color.gray;
		INPUTTING_STRING_COLOR	= Color.black;
		
		
		INPUTTED_COLOR	= Color.green;
		INPUTTED_STRING_COLOR	= Color.black;

		INPUT_ERROR_COLOR	= new java.awt.Color(140,200,160);
		// For input errors the background keeps that shared value and only the string colour
		// differs, here Color.red instead of Color.black.
		INPUT_ERROR_STRING_COLOR	= Color.red;
		
		SEND_ERROR_COLOR	= new java.awt.Color(140,200,160);
		// new Color(255, 48, 0) equals 0xFF3000 (48 = 0x30), the value registered as colour ids 68
		// and 151. Both send-error states use it for their string colour.
		SEND_ERROR_STRING_COLOR	= new java.awt.Color(255,48, 0);
		
		SEND_CHECK_ERROR_COLOR	= new java.awt.Color(140,200,160);
		SEND_CHECK_ERROR_STRING_COLOR	= new java.awt.Color(255,48, 0);
		
		// INHIBIT_COLOR and OTHER_INHIBIT_COLOR are assigned without a paired string colour, and
		// these two assignments end the method.
		INHIBIT_COLOR	= Color.yellow;
		OTHER_INHIBIT_COLOR	= Color.red;

    }

}
