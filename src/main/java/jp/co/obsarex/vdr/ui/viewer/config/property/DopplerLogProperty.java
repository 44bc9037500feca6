/*
 * Builds the Doppler log property editor and moves its settings between a DopplerLogForm, the
 * Swing widgets and the displayed DopplerLog symbols. createPropertyPanels must run first, because
 * the private builders it calls are what assign the widget fields. After that, createSetData
 * copies the form into the widgets. setFormValue checks the widgets and copies them back into the
 * form. apply then pushes the stored form to the component and to every DopplerLog symbol.
 */
package jp.co.obsarex.vdr.ui.viewer.config.property;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.decoder.VDRDecoderManager;
import jp.co.obsarex.vdr.dortavan.symbol.DopplerLog;
import jp.co.obsarex.vdr.model.VDRModelManager;
import jp.co.obsarex.vdr.ui.common.ColorComponent;
import jp.co.obsarex.vdr.ui.common.SouceSelectComponent;
import jp.co.obsarex.vdr.ui.common.TextSetComponent;
import jp.co.obsarex.vdr.ui.viewer.config.property.form.DopplerLogForm;

/**
 * ドップラーログタブのセット、コンポーネントに反映時の処理
 */
public class DopplerLogProperty extends AbstractProperty {

	/**
	 * Text fields for the unit and the number format, assigned in createNumericOutputPanel; they
	 * stay null until the panels are built.
	 */
	private TextSetComponent unit;
	private TextSetComponent format;
	/**
	 * Holds the form's code flag, which createSetData reads with isCode and setFormValue writes
	 * with setCode; apply passes it to each DopplerLog symbol.
	 */
	private JCheckBox showSing;
	private ColorComponent forWardIndicatorColor;
	private ColorComponent backWardIndicatorColor;
	private ColorComponent windDirectionColor;
	private ColorComponent leftIndicatorColor;
	private ColorComponent rightIndicatorColor;
	/**
	 * Four source selectors whose select filters are stored in the form; apply hands them to
	 * setReceiveChannel as channels 0, 1, 2 and 3 in this order.
	 */
	private SouceSelectComponent longitudinalSpeed;
	private SouceSelectComponent bowTransverseSpeed;
	private SouceSelectComponent sternTransverseSpeed;
	private SouceSelectComponent relativeWindDirection;
	

	/**
	 * One size value, 150, shared by the Unit and Format text fields and by the four source title
	 * labels, so both groups use the same size.
	 */
	private static int size=150;
	/**
	 * @param frame
	 *            親コンポーネント
	 * @param modelMng
	 *            VDRモデルの管理オブジェクト
	 * @param decoderMng
	 *            VDRデコーダの管理オブジェクト
	 * @param title
	 *            タイトル名
	 * @throws NullPointerException
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	public DopplerLogProperty(Frame frame, VDRModelManager modelMng, VDRDecoderManager decoderMng, String title)
			throws NullPointerException, ClassNotFoundException, InstantiationException, IllegalAccessException {

		super(frame, modelMng, decoderMng, title);
	}


	/**
	 * プロパティ＞ドップラーログ
	 * @return ドップラーログの生成したコンポーネント
	 */
	protected JComponent[] createPropertyPanels(){
		// Stacks the Numeric Output, Sources and Colors groups top to bottom; in the returned
		// array the inherited general panel is at index 0 and this Doppler panel at index 1.
		JPanel cp2=new JPanel();
		cp2.setName(" Doppler");
		cp2.setLayout(new BoxLayout(cp2,BoxLayout.PAGE_AXIS));
		cp2.add(createNumericOutputPanel());
		cp2.add(createSourcesPanel());
		cp2.add(createColorsPanel());
				
		return new JPanel[]{createGeneralPanel(),cp2};
	}
	/**
	 * Numeric Outputパネル
	 * @return Numeric Outputパネル
	 */
	private JPanel createNumericOutputPanel(){
		
		JPanel panel=new JPanel();
		panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
		
		unit=factory.createTextComponent("Unit", 30,0);
		format=factory.createTextComponent("Format", 30,6);
		
		unit.setTextSize(size);
		format.setTextSize(size);
		
		JPanel cp1=new JPanel(new FlowLayout(FlowLayout.LEFT));
		// The check box is created without label text and placed in a left-aligned row so it lines
		// up with the text fields above.
		showSing=factory.createCheckBox();
		cp1.add(showSing);
		
		panel.add(unit);
		panel.add(format);
		panel.add(cp1);
		
		panel.setBorder(new TitledBorder("Numeric Output"));
		return panel;
	}
	
	/**
	 * オプション＞ドップラーログ＞Sourcesパネル
	 * @return Sourcesパネル
	 */
	private Component createSourcesPanel(){
		JPanel panel=new JPanel();
		panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));

		
		longitudinalSpeed=factory.createSouceSelectComponent(frame, "Longitudinal Speed");
		bowTransverseSpeed=factory.createSouceSelectComponent(frame, "Bow Transverse Speed");
		sternTransverseSpeed=factory.createSouceSelectComponent(frame, "Stern Transverse Speed");
		relativeWindDirection=factory.createSouceSelectComponent(frame, "Relative Wind Direction");
		
		// The same size is applied to each selector's title label so the four labels are equally
		// sized.
		longitudinalSpeed.setTitleLabelSize(size);
		bowTransverseSpeed.setTitleLabelSize(size);
		sternTransverseSpeed.setTitleLabelSize(size);
		relativeWindDirection.setTitleLabelSize(size);
		
		panel.add(longitudinalSpeed);
		panel.add(bowTransverseSpeed);
		panel.add(sternTransverseSpeed);
		panel.add(relativeWindDirection);
		
		panel.setBorder(new TitledBorder("Sources"));
		return panel;
	}
	
	

	/**
	 * オプション＞ドップラーログ＞Colorsパネル
	 * @return オプション＞ドップラーログ＞Colorsパネル
	 */
	private Component createColorsPanel(){
		JPanel cp2=new JPanel(new FlowLayout(FlowLayout.CENTER));
		
		JPanel cp3=new JPanel();
		cp3.setLayout(new BoxLayout(cp3, BoxLayout.Y_AXIS));
		
		// Each color picker starts at the matching DopplerLogForm default color.
		forWardIndicatorColor=factory.createColorPanel("Forward Indicator Color",DopplerLogForm.DEFAULT_FORWARD_INDICATOR_COLOR);
		backWardIndicatorColor=factory.createColorPanel("Backward Indicator Color",DopplerLogForm.DEFAULT_BACKWARD_INDICATOR_COLOR);
		windDirectionColor=factory.createColorPanel("Wind Direction Indicator Color",DopplerLogForm.DEFAULT_WIND_DIRECTION_INDICATOR_COLOR);
		leftIndicatorColor=factory.createColorPanel("Left Indicator Color",DopplerLogForm.DEFAULT_LEFT_INDICATOR_COLOR);
		rightIndicatorColor=factory.createColorPanel("Right Indicator Color",DopplerLogForm.DEFAULT_RIGHT_INDICATOR_COLOR);
		
		// Parallel arrays: index i of colors is the default for picker i, so index 2 pairs
		// windDirectionColor with DEFAULT_WIND_DIRECTION_INDICATOR_COLOR; both arrays go together
		// to the default-color button, so their order must stay aligned.
		ColorComponent[] components=new ColorComponent[]{forWardIndicatorColor,backWardIndicatorColor,windDirectionColor,leftIndicatorColor,rightIndicatorColor};
		Color[] colors=new Color[]{DopplerLogForm.DEFAULT_FORWARD_INDICATOR_COLOR,DopplerLogForm.DEFAULT_BACKWARD_INDICATOR_COLOR,DopplerLogForm.DEFAULT_WIND_DIRECTION_INDICATOR_COLOR,DopplerLogForm.DEFAULT_LEFT_INDICATOR_COLOR,DopplerLogForm.DEFAULT_RIGHT_INDICATOR_COLOR};
		
		// Forward, backward and wind direction pickers form the left column; the centered
		// FlowLayout places it beside the column holding left, right and the default-color button.
		cp3.add(forWardIndicatorColor);
		cp3.add(backWardIndicatorColor);
		cp3.add(windDirectionColor);
		
		JPanel cp4=new JPanel();
		cp4.setLayout(new BoxLayout(cp4, BoxLayout.Y_AXIS));
		cp4.add(leftIndicatorColor);
		cp4.add(rightIndicatorColor);
		cp4.add(factory.createDefaultColorButton(components,colors));
		
		cp2.add(cp3);
		cp2.add(cp4);
		cp2.setBorder(new TitledBorder("Colors"));
		
		return cp2;
	}
	
	/**
	 * Runs only when a component is set, and it casts the form without an instanceof check, so the
	 * form must already be a DopplerLogForm when this is called.
	 */
	public void createSetData(){
		if(null != this.component){
			titleField.setText(this.form.getTitle());
			DopplerLogForm form=(DopplerLogForm)this.form;
			// Only the first entry of the flag array drives the visibility check box; setFormValue
			// writes back a one-element array.
			showSelect[0].setSelected(form.getFlag()[0]);
			
			longitudinalSpeed.setSelectFilter(form.getLongitudinalSpeed());
			bowTransverseSpeed.setSelectFilter(form.getBowTransverseSpeed());
			sternTransverseSpeed.setSelectFilter(form.getSternTransverseSpeed());
			relativeWindDirection.setSelectFilter(form.getRelativeWindDirection());
			
			unit.setData(form.getUnit());
			format.setData(form.getFormat());
			forWardIndicatorColor.setData(form.getForWardIndicatorColor());
			backWardIndicatorColor.setData(form.getBackWardIndicatorColor());
			windDirectionColor.setData(form.getWindDirectionColor());
			leftIndicatorColor.setData(form.getLeftIndicatorColo());
			rightIndicatorColor.setData(form.getRightIndicatorColo());
			showSing.setSelected(form.isCode());
		}
	}

	/**
	 * Uses the stored form rather than the widgets, so edits reach the display only after
	 * setFormValue has copied them into the form.
	 */
	@Override
	public void apply() {
		if (null != this.component) {
			if (this.form instanceof DopplerLogForm) {
				DopplerLogForm form = (DopplerLogForm)this.form;
				this.component.setTitle(titleField.getText());
				setReceiveChannel(form.getLongitudinalSpeed(), 0);
				setReceiveChannel(form.getBowTransverseSpeed(), 1);
				setReceiveChannel(form.getSternTransverseSpeed(), 2);
				setReceiveChannel(form.getRelativeWindDirection(), 3);
				
				this.component.setComponentVisible(form.getFlag());
				// Every symbol that is a DopplerLog gets the same unit, format, colors and code
				// flag; other symbols are skipped, and an empty array changes nothing.
				int count=this.symbols.length;
				for(int n=0;n<count;n++){
					if(this.symbols[n] instanceof DopplerLog){
						DopplerLog symbols=(DopplerLog)this.symbols[n];
						symbols.setUnit(form.getUnit());
						symbols.setFormat(form.getFormat());
						symbols.setForWardIndicatorColor(form.getForWardIndicatorColor());
						symbols.setBackWardIndicatorColor(form.getBackWardIndicatorColor());
						symbols.setWindDirectionIndicatorColor(form.getWindDirectionColor());
						symbols.setLeftIndicatorColor(form.getLeftIndicatorColo());
						symbols.setRightIndicatorColor(form.getRightIndicatorColo());
						symbols.setCode(form.isCode());
					}
				}
			}
		}
	}
	
	/**
	 * Returns false and leaves the form untouched if the unit or the title fails checkStrLength;
	 * the unit is checked first. Format is not length-checked. If the form is not a
	 * DopplerLogForm, nothing is written and the method still returns true.
	 */
	public boolean setFormValue(){
		if (this.form instanceof DopplerLogForm) {
			DopplerLogForm form=(DopplerLogForm)this.form;
			
			String title=titleField.getText();
			String unit=(String)this.unit.getData();
			if(false == this.checkStrLength(unit)){
				return false;
			}
			if(false == this.checkStrLength(title)){
				return false;
			}
			
			// The writes start only after both checks pass, so a rejected entry never leaves the
			// form partly updated.
			form.setTitle(title);
			form.setFlag(new boolean[]{this.showSelect[0].isSelected()});
			
			form.setUnit(unit);
			form.setFormat((String)this.format.getData());
			form.setForWardIndicatorColor((Color)forWardIndicatorColor.getData());
			form.setBackWardIndicatorColor((Color)backWardIndicatorColor.getData());
			form.setWindDirectionColor((Color)windDirectionColor.getData());
			form.setLeftIndicatorColo((Color)leftIndicatorColor.getData());
			form.setRightIndicatorColo((Color)rightIndicatorColor.getData());
			form.setCode(showSing.isSelected());
			
			// The selectors' filters are stored last; apply later turns them into receive channels
			// 0 to 3.
			form.setLongitudinalSpeed(this.longitudinalSpeed.getSelectFilter());
			form.setBowTransverseSpeed(this.bowTransverseSpeed.getSelectFilter());
			form.setSternTransverseSpeed(this.sternTransverseSpeed.getSelectFilter());
			form.setRelativeWindDirection(this.relativeWindDirection.getSelectFilter());
		}
		return true;
	}
}
