/*
 * Makes a component blink by alternating between two foreground/background colour pairs. A single
 * static Swing Timer, started when the class loads, flips a shared flag on each tick. Every
 * started instance adds its own listener to that same timer and paints pair 1 or pair 2 according
 * to the flag, so all blinking components change in step. startFlicker saves the current colours
 * and stopFlicker puts them back.
 */
package jp.co.obsarex.vdr.ui.common;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import org.apache.log4j.Logger;

public class ComponentFlicker {

	/** Logger */
	private static final Logger LOGGER = Logger.getLogger(ComponentFlicker.class);
	
	/*
	 * 点滅状態フラグ
	 */
	private static volatile boolean flag =false;
	
	/*
	 * 1秒ごとに点滅状態を切り替えるタイマー
	 */
	private static final Timer flickerTimer = new Timer(1000, new ActionListener() {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			flag = !flag;
		}
	});
	
	/*
	 * タイマースタート
	 */
	static {
		flickerTimer.start();
	}

	private final Component component;
	
	private Color foreGround0 = null;
	private Color backGround0 = null;
	private Color foreGround1 = null;
	private Color backGround1 = null;
	private Color foreGround2 = null;
	private Color backGround2 = null;
	
	private final ActionListener listener = new ActionListenerImpl();
	private volatile boolean executeFlag = false;
	
	public ComponentFlicker(final Component aComponent) {
		super();
		if(null == aComponent) {
			final NullPointerException npe = new NullPointerException("Argument is null");
			LOGGER.error("Assert", npe);
			throw npe;
		}
 		component = aComponent;
 		// 初期値を前景色と背景色にする
 		foreGround1 = component.getForeground();
 		backGround1 = component.getBackground();
		// Both pairs start as the current colours, so blinking shows no change until setForeGround
		// or setBackGround supplies different ones.
		foreGround2 = foreGround1;
		backGround2 = backGround1;
	}
	
	public void setDelay(final int delay) {
		flickerTimer.setDelay(delay);
	}
	
	public int getDelay() {
		return flickerTimer.getDelay();
	}
	
	public void setForeGround(final Color color1,
							  final Color color2) {
		// nullだった場合は設定時に前景色を使用する
		foreGround1 = (null != color1) ? color1 : component.getForeground();
		// A null colour takes the component's colour at the time of this call, not at
		// startFlicker.
		foreGround2 = (null != color2) ? color2 : component.getForeground();
	}
	
	public void setBackGround(final Color color1,
							  final Color color2) {
		// nullだった場合は設定時に背景色を使用する
		backGround1 = (null != color1) ? color1 : component.getBackground();
		backGround2 = (null != color2) ? color2 : component.getBackground();
	}
	
	public void startFlicker() {
		// executeFlag keeps a second start from overwriting the saved colours with flicker colours
		// or adding the listener twice.
		if (!executeFlag) {
			// 現在の前景色、背景色を保存
			foreGround0 = component.getForeground();
			backGround0 = component.getBackground();
			// 即座に反映するために一度呼ぶ
			listener.actionPerformed(null);
			flickerTimer.addActionListener(listener);
			executeFlag = true;
		}
	}
	
	public void stopFlicker() {
		if (executeFlag) {
			flickerTimer.removeActionListener(listener);
			// 前景色、背景色を戻す
			component.setForeground(foreGround0);
			component.setBackground(backGround0);
			executeFlag = false;
		}
	}
	
	public boolean isExecuting() {
		return executeFlag;
	}
	
	private class ActionListenerImpl implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			if(flag){
				component.setForeground(foreGround1);
				component.setBackground(backGround1);
			} else {
				component.setForeground(foreGround2);
				component.setBackground(backGround2);
			}
		}
	}
}
