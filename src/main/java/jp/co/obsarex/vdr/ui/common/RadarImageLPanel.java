/*
 * Builds the larger radar image panel. After the superclass constructor, it replaces the no-image
 * icon with the player's default one scaled to 1137×890, lays out the panel, and sets the
 * background, border and AISandLRadarForm. It then registers a component listener and a mouse
 * listener. Only on the first time the panel is shown, each radar image model from the player is
 * asked to notify its observers.
 */
package jp.co.obsarex.vdr.ui.common;

import java.awt.Image;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.ImageIcon;
import javax.swing.border.EtchedBorder;

import jp.co.obsarex.vdr.controller.SourcePlayer;
import jp.co.obsarex.vdr.model.AISEventModel;
import jp.co.obsarex.vdr.model.multimedia.RadarImageModel;
import jp.co.obsarex.vdr.model.multimedia.RadarImagePlayer;
import jp.co.obsarex.vdr.ui.viewer.CustomViewer;
import jp.co.obsarex.vdr.ui.viewer.config.property.form.AISandLRadarForm;

public class RadarImageLPanel extends RadarImagePanel {

    private static final long serialVersionUID = 7420261760663222899L;
    // Field size. (Above from RadarImagePanel class)
    protected static final Integer IMAGE_ICON_WIDTH = 1137;
    protected static final Integer IMAGE_ICON_HEIGHT = 890;

    /**
     * 
     * @param aisModel
     * @param player
     * @param customViewer
     * @param remotePlayer
     */
    public RadarImageLPanel(final AISEventModel aisModel, final RadarImagePlayer player,
            final CustomViewer customViewer, final SourcePlayer remotePlayer) {
        super(aisModel, player, customViewer, remotePlayer, 1);

        final Image image = RadarImagePlayer.DEFAULT_NO_IMAGE_ICON.getImage();
        // Assigned after the superclass constructor has run and before constructRadarlPanel, so
        // only that call and later code see the scaled icon; area averaging gives a smoother but
        // slower scale.
        NO_IMAGE_ICON_FOR_CONNING = new ImageIcon(
                image.getScaledInstance(IMAGE_ICON_WIDTH, IMAGE_ICON_HEIGHT, Image.SCALE_AREA_AVERAGING));

        constructRadarlPanel();

        this.setBackground(ConningContents.BACKGROUND_COLOR);
        this.setBorder(new EtchedBorder());

        this.setForm(new AISandLRadarForm());

        this.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                // firstFlag is set before the models are notified, so later shows do nothing.
                if (!firstFlag) {
                    firstFlag = true;
                    final RadarImageModel[] models = RadarImageLPanel.this.player.getradarImages();
                    for (RadarImageModel m : models) {
                        m.notifyObservers();
                    }
                }
            }
        });

        this.addMouseListener(createMouseListener(this));
    }
}
