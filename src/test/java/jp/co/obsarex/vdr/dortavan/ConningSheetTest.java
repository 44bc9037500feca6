/*
 * Tests of the conning display components: the dial meter and its sheet, the analog filter's text,
 * the azimuth dial, the rudder meter and its property dialog, and the two-dimension plotter. Each
 * test calls DortavanEnv.initialize("obsarex.vdr") before it builds any component. Several tests
 * check a drawing by comparing the pixel arrays that the paint helper captures before and after a
 * change. The two tests that build a sheet property go through PropertyFactory, with a
 * VDRModelManager whose null application is cast to VDRViewerApp, and a VDRDecoderManager built
 * from empty properties.
 */
package jp.co.obsarex.vdr.dortavan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import dortavan.event.DortavanEnv;
import dortavan.graphics.DTransform;
import dortavan.graphics.DortavanGraphics;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataTime;
import jp.co.melco.wrc.net.gnp.GNPDataValue;
import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.decoder.VDRDecoderManager;
import jp.co.obsarex.vdr.dortavan.component.AzimuthPromotionObject;
import jp.co.obsarex.vdr.dortavan.component.DialMeterObject;
import jp.co.obsarex.vdr.dortavan.component.NumericDataDisplayObject;
import jp.co.obsarex.vdr.dortavan.component.RudderObject;
import jp.co.obsarex.vdr.dortavan.component.TwoDimensionPlotterObject;
import jp.co.obsarex.vdr.dortavan.sheet.AbstractVDRSheet;
import jp.co.obsarex.vdr.dortavan.symbol.DialMeter;
import jp.co.obsarex.vdr.dortavan.symbol.RudderMeter;
import jp.co.obsarex.vdr.event.filter.AnalogFilter;
import jp.co.obsarex.vdr.event.filter.AnalogFilterData;
import jp.co.obsarex.vdr.model.AbstractVDRModel;
import jp.co.obsarex.vdr.model.AnalogModel;
import jp.co.obsarex.vdr.model.VDRModelManager;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.ui.GUIParts;
import jp.co.obsarex.vdr.ui.viewer.config.property.AbstractProperty;
import jp.co.obsarex.vdr.ui.viewer.config.property.PropertyFactory;
import jp.co.obsarex.vdr.ui.viewer.config.property.form.DialMeterForm;
import jp.co.obsarex.vdr.util.VDRChannelConverter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A conning dial meter sheet, opened in a view panel as CustomViewer opens it, shows the value
 * that is circulated into its analog channel's model link.
 */
public class ConningSheetTest {

    /**
     * Its root serves as the current path in the tests that build sheet properties.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void dialMeterShowsTheCirculatedValue() throws Exception {
        DortavanEnv.initialize("obsarex.vdr");
        // The path is given with a trailing "/" after the root.
        VDRSystem.setCurrentPath(dir.getRoot().getPath() + "/");
        // The communicator has no connection properties, so values reach this model only through
        // the circulate call below.
        AnalogModel analog = new AnalogModel(new GNPCommunicator(null, new Properties()));
        // The cast picks the VDRViewerApp constructor for the null application.
        VDRModelManager manager = new VDRModelManager((VDRViewerApp) null, new AbstractVDRModel[] {analog});
        AbstractProperty property = PropertyFactory.getProperty("DialMeterSheet", new Frame(), manager, new VDRDecoderManager(new Properties()));
        AnalogFilterData primary = new AnalogFilterData();
        // The test relies on analog channel 1 being the one that getAnalogChannelModel(0) serves
        // below.
        primary.setSeletChannel(VDRChannelConverter.getAnalogChannel(1).getChannelId());
        ((DialMeterForm) property.getVDRComponentForm()).setPrimary(primary);

        AbstractVDRSheet sheet = new AbstractVDRSheet(property, null);
        DortavanViewPanel panel = new DortavanViewPanel();
        panel.openSheet(sheet);
        JFrame window = new JFrame();
        window.add(panel);
        // pack gives the sheet a size; without it, paint would ask for a zero-sized BufferedImage,
        // which throws IllegalArgumentException.
        window.pack();
        // Initialized after pack and before the first picture, so the baseline shows the sheet
        // with no value yet.
        sheet.componentInitialize();
        int[] before = paint(sheet);

        // The value arrives as the text "42", chained after a time of 1000, on the calibration
        // link of analog channel model 0.
        analog.getAnalogChannelModel(0).getCalibrationLink()
                .circulate(new GNPDataTime(1000L).chain(new GNPDataValue("42")));

        DialMeter meter = (DialMeter) sheet.getVDRComponent().getSubComponents()[0];
        // With a delta of 0, the text "42" must give exactly 42 as the peak.
        assertEquals(42f, meter.getPeakValue(), 0f);
        assertFalse(Arrays.equals(before, paint(sheet)));
        window.dispose();
    }

    /** With the mode on, a calibrated value between -1 and 1 takes its sign's text, or the zero text when it shows as zero. */
    @Test
    public void analogTextTakesTheSignOfAFraction() throws Exception {
        DortavanEnv.initialize("obsarex.vdr");
        AnalogModel analog = new AnalogModel(new GNPCommunicator(null, new Properties()));
        AnalogFilterData data = new AnalogFilterData();
        // Mode on enables the sign texts. Only the positive and zero texts are set here, and "V"
        // is the trailing text.
        data.setMode(true);
        data.setPositiveValue("+");
        data.setZeroValue("=");
        data.setTailing("V");
        AnalogFilter filter = new AnalogFilter(analog.getAnalogChannelModel(0), 0, data);
        final List<Object> shown = new ArrayList<Object>();
        // setDataValue is overridden to record each value the filter hands over, instead of
        // drawing it.
        filter.setComponent(new NumericDataDisplayObject() {
            public void setDataValue(VDRModelLink link, int index) {
                shown.add(link.getValue());
            }
        });
        // Called before any value is circulated, so the two values below reach the recording
        // component.
        filter.initializationSetting();

        VDRModelLink calibration = analog.getAnalogChannelModel(0).getCalibrationLink();
        calibration.circulate(new GNPDataTime(1000L).chain(new GNPDataValue(Double.valueOf(0.5))));
        calibration.circulate(new GNPDataTime(2000L).chain(new GNPDataValue(Double.valueOf(-0.001))));
        // 0.5 is positive, so it shows as "+" then "0.5" then "V". -0.001 shows as "-0", which
        // counts as zero, so it takes the zero text and keeps its minus sign: "=-0V".
        assertEquals(Arrays.asList("+0.5V", "=-0V"), shown);
    }

    /** A reversed dial (start above end) keeps its peak when a missing reading arrives. */
    @Test
    public void reversedDialKeepsItsPeakOnAMissingReading() throws Exception {
        DortavanEnv.initialize("obsarex.vdr");
        DialMeter meter = new DialMeter();
        // Start 100 and end 0 make the dial reversed.
        meter.setDisplayAngles(100f, 0f);
        meter.setPeakValue(30f, 0L);
        // This call is the missing reading; the peak of 30 set just before must survive it.
        meter.setPeakValue(0f, 0x4000L);
        assertEquals(30f, meter.getPeakValue(), 0f);
    }

    /** A full-circle dial, counting up or down, draws no scale label over another. */
    @Test
    public void fullCircleDialDrawsNoLabelOverAnother() throws Exception {
        DortavanEnv.initialize("obsarex.vdr");
        // The dial is the first sub-component of a DialMeterObject.
        DialMeter meter = (DialMeter) new DialMeterObject().getSubComponents()[0];
        meter.setMeterAngle(360);
        meter.setScale("FINE");
        // Both directions are drawn: counting up from 0 to 360 and counting down from 360 to 0.
        for (float[] range : new float[][] {{0f, 360f}, {360f, 0f}}) {
            meter.setDisplayAngles(range[0], range[1]);
            // Each direction gets a fresh map, so labels from the first pass don't count against
            // the second.
            Map<Point, String> labels = new HashMap<>();
            meter.draw(new DortavanGraphics(new BufferedImage(300, 233, BufferedImage.TYPE_INT_RGB).getGraphics(), new DTransform()) {
                @Override
                public void drawText(String s, int x, int y, int w, int h, int margin, int alignment, Font f, Color color) {
                    if (s != null && !s.isEmpty()) {
                        // put returns the label already stored at that point, so a second label at
                        // the same point fails assertNull with the label's text as the message;
                        // empty texts are skipped.
                        assertNull(s, labels.put(new Point(x, y), s));
                    }
                }
            });
        }
    }

    /** The azimuth dial's sample data is drawn apart from its initial state. */
    @Test
    public void azimuthSampleDataDiffersFromTheInitialState() throws Exception {
        DortavanEnv.initialize("obsarex.vdr");
        // The scaled images load on their first drawing; ImageIcon waits until they have.
        new ImageIcon(GUIParts.AZIMUTH_PELORUS_S);
        // Like the pelorus image, it is loaded here before the first paint.
        new ImageIcon(GUIParts.AZIMUTH_ARROW_S);
        AzimuthPromotionObject azimuth = new AzimuthPromotionObject();
        // The component is initialized before the first picture, so the comparison is between its
        // initial state and its sample data.
        azimuth.initializeComponent();
        int[] initial = paint(azimuth);
        azimuth.setSampleData();
        assertFalse(Arrays.equals(initial, paint(azimuth)));
    }

    /** A rudder pointer stays where it was when a missing reading arrives. */
    @Test
    public void rudderPointerStaysOnAMissingReading() throws Exception {
        DortavanEnv.initialize("obsarex.vdr");
        RudderObject rudder = new RudderObject();
        RudderMeter meter = (RudderMeter) rudder.getSubComponents()[0];
        // 20 is set with a flag of 0, as a normal reading.
        meter.setPrimaryValue(20f, 0L);
        int[] before = paint(rudder);
        // This call is the missing reading; the picture must stay the same down to each pixel.
        meter.setPrimaryValue(0f, 0x4000L);
        assertArrayEquals(before, paint(rudder));
    }

    /** The rudder's property dialog fills its fields from the form and takes them back. */
    @Test
    public void rudderPropertyFillsAndTakesItsFields() throws Exception {
        DortavanEnv.initialize("obsarex.vdr");
        VDRSystem.setCurrentPath(dir.getRoot().getPath() + "/");
        // No models are needed, because the test only moves values between the form and the
        // dialog.
        VDRModelManager manager = new VDRModelManager((VDRViewerApp) null, new AbstractVDRModel[0]);
        AbstractProperty property = PropertyFactory.getProperty("RudderSheet", new Frame(), manager, new VDRDecoderManager(new Properties()));
        // createSetData fills the dialog's fields from the form. setFormValue then takes them back
        // and returns true when it succeeds.
        property.createSetData();
        assertTrue(property.setFormValue());
    }

    /** The two-dimension plotter draws its axes, not only its blank spacer buttons. */
    @Test
    public void twoDimensionPlotterDrawsItsAxes() throws Exception {
        DortavanEnv.initialize("obsarex.vdr");
        BufferedImage image = new BufferedImage(300, 233, BufferedImage.TYPE_INT_RGB);
        new TwoDimensionPlotterObject().paint(image.getGraphics());
        // A new TYPE_INT_RGB image starts black. getRGB sets the alpha byte, so the mask keeps
        // only the colour bits when it looks for a pixel that is not black.
        assertTrue(Arrays.stream(image.getRGB(0, 0, 300, 233, null, 0, 300)).anyMatch(p -> (p & 0xFFFFFF) != 0));
    }

    /**
     * Paints the component into an image of its current size and returns the pixels row by row;
     * the component must already have a size, since BufferedImage rejects a zero width or height.
     */
    private static int[] paint(Component sheet) {
        BufferedImage image = new BufferedImage(sheet.getWidth(), sheet.getHeight(), BufferedImage.TYPE_INT_RGB);
        sheet.paint(image.getGraphics());
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }
}
