/*
 * Shows a single IPv4 address as four side-by-side numeric fields, one per octet, and converts
 * between those fields and InetAddress or dotted strings. Each field comes from createIPTextField,
 * which gives it a digit-only document holding at most three characters, a 0-255 range check run
 * when focus leaves, and select-all on focus. The constructor and setInetAddress fill the fields
 * from address bytes, and setInetAddressString fills them from split text. getInetAddressString
 * and getInetAddress read the fields back by joining them with dots. checkValue reports only
 * whether every field has text.
 */
package jp.co.obsarex.vdr.ui.common;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * OS(Windows)に依存しないIPアドレス入力テキストフィールドクラス
 */
public class IPTextField extends JPanel {

	/** serialVersionUID */
	private static final long serialVersionUID = 3419673366473651852L;

	/** 第1オクテット */
	private final JTextField field1 = this.createIPTextField();
	/** 第2オクテット */
	private final JTextField field2 = this.createIPTextField();
	/** 第3オクテット */
	private final JTextField field3 = this.createIPTextField();
	/** 第4オクテット */
	private final JTextField field4 = this.createIPTextField();

	/** 第1オクテットのインデックス */
	public static final int INDEX_FIRST_OCTET = 0;
	/** 第2オクテットのインデックス */
	public static final int INDEX_SECOND_OCTET = 1;
	/** 第3オクテットのインデックス */
	public static final int INDEX_THIRD_OCTET = 2;
	/** 第4オクテットのインデックス */
	public static final int INDEX_FOURTH_OCTET = 3;

	/**
	 * コンストラクタ
	 */
	public IPTextField(){
		this(null);
	}

	/**
	 * コンストラクタ
	 * 
	 * @param addr IPアドレス
	 */
	public IPTextField(InetAddress addr) {
		// A default GridLayout has one row, so the four fields sit in a single row in the order
		// they are added, first octet on the left.
		GridLayout gridLayout = new GridLayout();
		this.setLayout(gridLayout);
		gridLayout.setColumns(4);
		this.add(this.field1);
		this.add(this.field2);
		this.add(this.field3);
		this.add(this.field4);
		// デフォルトIPアドレス
		byte[] bytes = new byte[] { 10, 0, 0, 100 };
		if(null == addr) {
			// 自ホストのIPアドレス
			InetAddress inetAddr;
			try {
				inetAddr = InetAddress.getLocalHost();
				bytes = inetAddr.getAddress();
			} catch (UnknownHostException e) {}
		} else {
			// 渡されたIPアドレス
			bytes = addr.getAddress();
		}
		// The mask turns Java's signed byte into 0-255, so a byte of -64 is shown as 192. Only the
		// first four bytes are read.
		field1.setText(String.valueOf(0xFF & bytes[0]));
		field2.setText(String.valueOf(0xFF & bytes[1]));
		field3.setText(String.valueOf(0xFF & bytes[2]));
		field4.setText(String.valueOf(0xFF & bytes[3]));
	}

	/**
	 * オクテット単位の編集可否を設定する.
	 * 
	 * @param isEdit 編集可否
	 * @param index インデックス
	 */
	public void setEditable(boolean isEdit, int index) {
		// An index outside 0-3 falls to the empty default and changes nothing. Enabling is toggled
		// here, so a disabled octet also greys out and cannot take focus.
		switch(index){
		case INDEX_FIRST_OCTET:
			this.field1.setEnabled(isEdit);
			break;
		case INDEX_SECOND_OCTET:
			this.field2.setEnabled(isEdit);
			break;
		case INDEX_THIRD_OCTET:
			this.field3.setEnabled(isEdit);
			break;
		case INDEX_FOURTH_OCTET:
			this.field4.setEnabled(isEdit);
			break;
		default:
		}
	}
	
	/**
	 * 全オクテット単位の編集可否を設定する.
	 * 
	 * @param isEdit 編集可否
	 */
	public void setEditable(boolean isEdit) {
		this.field1.setEnabled(isEdit);
		this.field2.setEnabled(isEdit);
		this.field3.setEnabled(isEdit);
		this.field4.setEnabled(isEdit);
	}
	
	/**
	 * 表示/非表示を設定する.
	 * 
	 * @param isVisible 表示/非表示
	 */
	@Override
	public void setVisible(boolean isVisible) {
		// Only the four inner fields are shown or hidden here; the panel keeps its own visibility.
		this.field1.setVisible(isVisible);
		this.field2.setVisible(isVisible);
		this.field3.setVisible(isVisible);
		this.field4.setVisible(isVisible);
	}
	
	/**
	 * 全コンポーネントの表示/非表示を設定する.
	 * 
	 * @param isVisible 表示/非表示
	 */
	public void setAllVisible(boolean isVisible){
		// super.setVisible sets the panel itself, and the overridden setVisible then sets the four
		// fields, so both layers agree.
		super.setVisible(isVisible);
		this.setVisible(isVisible);
	}

	/**
	 * IPアドレス設定メソッド
	 * @param addr IPアドレス
	 */
	public void setInetAddress(InetAddress addr) {
		// The same masking is used as in the constructor, so 255 arrives as byte -1 and is shown
		// as 255 again.
		byte[] bytes = addr.getAddress();
		field1.setText(String.valueOf(0xFF & bytes[0]));
		field2.setText(String.valueOf(0xFF & bytes[1]));
		field3.setText(String.valueOf(0xFF & bytes[2]));
		field4.setText(String.valueOf(0xFF & bytes[3]));
	}
	
	/**
	 * IPアドレス設定メソッド
	 * @param addr IPアドレス
	 */
	public void setInetAddressString(String addr) {
		String[] values = addr.split("\\.");
		if(4 == values.length){
			field1.setText(values[0]);
			field2.setText(values[1]);
			field3.setText(values[2]);
			field4.setText(values[3]);
		}else{
			setBlank();
		}
	}
	
	/**
	 * フィールドを空白にするメソッド
	 */
	public void setBlank() {
		field1.setText("");
		field2.setText("");
		field3.setText("");
		field4.setText("");
	}
	
	/**
	 * IPアドレス取得メソッド
	 * @return IPアドレス
	 * @throws UnknownHostException
	 */
	public InetAddress getInetAddress() throws UnknownHostException {
		// getByName parses a literal address directly; text that is not a literal, such as one
		// with an empty octet, may be treated as a host name or cause UnknownHostException.
		return InetAddress.getByName(getInetAddressString());
	}

	/**
	 * IPアドレス文字列取得メソッド
	 * @return IPアドレス文字列
	 */
	public String getInetAddressString() {
		// Empty fields are joined as they are, so four blank fields give "...".
		StringBuffer buf = new StringBuffer(20);
		buf.append(field1.getText()).append(".");
		buf.append(field2.getText()).append(".");
		buf.append(field3.getText()).append(".");
		buf.append(field4.getText());
		return buf.toString();
	}
	
	/**
	 * IPテキストフィールドを作成する.
	 * 
	 * @return IPテキストフィールド
	 */
	private JTextField createIPTextField() {
		// This is called from the field initializers, so each field is fully set up before the
		// constructor body adds it and sets its text.
		final JNumberField ipTextField = new JNumberField();
				
		ipTextField.setPreferredSize(new Dimension(40,20));
		ipTextField.setInputVerifier(new InputVerifier(){
			@Override
			public boolean verify(JComponent c) {
				// Text that does not parse, including an empty field, passes the check. A value
				// such as 300, which three digits allow, shows a warning and returns false, which
				// keeps focus in the field.
				boolean ret = true;
				
				try{
					int cont = Integer.parseInt(ipTextField.getText());
					// 値範囲チェック
					if(0 > cont || 255 < cont){
						JOptionPane.showMessageDialog(c, "[FORMAT] " + cont + " is invalid. Value must be between 0-255.", "", JOptionPane.WARNING_MESSAGE);
						ret = false;
					}
				}catch(NumberFormatException e){}
				
				return ret;
			}
		});

		ipTextField.setHorizontalAlignment(JTextField.CENTER);
		// This replaces the JNumberField's own document, so the three-digit digit-only rule below
		// applies to typing, pasting and setText alike.
		ipTextField.setDocument(createDocument());

		ipTextField.addFocusListener(new FocusAdapter(){
			@Override
			public void focusGained(FocusEvent e){
				// Selecting everything on focus means the first keystroke replaces the old octet
				// instead of appending to it.
				ipTextField.selectAll();
			}
		});
		
		return ipTextField;
	}
	
	/**
	 * IPテキストフィールド用のDocumentを生成する
	 * @return JDocument
	 */
	protected Document createDocument() {
		return new PlainDocument() {
			
			/** serialVersionUID */
			private static final long serialVersionUID = 1L;

			// One non-digit anywhere in the inserted text rejects the whole insertion with a beep.
			// The length rule adds the current length to the new text: "25" plus "5" is accepted,
			// and "255" plus "1" beeps.
			public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
				if (str == null) {
					Toolkit.getDefaultToolkit().beep();
					return;
				}
				int len = str.length();
				for (int i = 0; i < len; i++) {
					// 数値以外を入力した場合は無視
					if (!Character.isDigit(str.charAt(i))) {
						Toolkit.getDefaultToolkit().beep();
						return;
					}
				}
				// 入力桁数が3桁を超える場合は無視
				if(3 >= super.getLength() + len){
					super.insertString(offs, str, a);
			    }else{
			    	Toolkit.getDefaultToolkit().beep();
			    }
			}
		};
	}
	
	/**
	 * 未入力項目のチェックを行う.
	 * 
	 * @return 入力チェック結果 <br>
	 *         <code>true</code> ： 入力OK <br>
	 *         <code>false</code> ： 未入力項目あり
	 */
	public boolean checkValue(){
		boolean checkFlag = true;
		
		// Only emptiness is tested here. The range is left to the input verifier.
		if(0 == this.field1.getText().length()
				|| 0 == this.field2.getText().length()
				|| 0 == this.field3.getText().length()
				|| 0 == this.field4.getText().length()){
			checkFlag = false;
		}
		
		return checkFlag;
	}
}
