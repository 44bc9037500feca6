/*
 * Wraps an IPTextField as a configuration component. It copies an IP address string between the
 * field and a ChannelContext whenever the context's category matches this component's category. It
 * also checks an address against bounds read from the XML element's "min" and "max" attributes,
 * which the setters can later replace. The range check is only enforced when isCall finds both
 * bounds non-empty and resolvable; otherwise every address passes. setOctetCheck chooses between
 * comparing whole addresses as one decimal number and comparing them octet by octet.
 */
package jp.co.obsarex.vdr.conf.component;

import java.awt.Component;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.ui.common.IPTextField;
import jp.co.obsarex.vdr.util.VDRUtils;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * IpAdress用コンポーネントのコンフィグ動的生成用クラスです。<br>
 * 様々なポリシーに従って動的にコンポーネントが生成されます。<br>
 *
 */
public class ConfigNetwork extends ConfigComponent {

    /**
     * Shared by every instance; getAddress writes to it each time a string fails to resolve,
     * including when bounds are re-parsed during range checks.
     */
    private static final Logger LOGGER = Logger.getLogger(ConfigNetwork.class);

    /**
     * Raw "max" attribute text. DOM getAttribute returns "" when the attribute is absent, so after
     * construction this is empty rather than null unless a setter stores null.
     */
    private String maxAttr = null;
    private String minAttr = null;
    private final IPTextField textField;
    /**
     * False by default, so checkValueRange(String) uses the single-decimal comparison until
     * setOctetCheck(true) is called.
     */
    private boolean octetCheck = false;

    public ConfigNetwork(Category category, Element e) {
        // The element's "id" attribute becomes the key under which importData and exportData read
        // and write the context.
        super(category, e.getAttribute("id"));
        textField = new IPTextField();
        // Runs after the text field exists, although it only copies the two bound attributes.
        setComparingParm(e);
    }

    /**
     * IpAdress用コンポーネントを返します。<br>
     * @return 　IpAdress用コンポーネント
     */
    @Override
    public Component getComponent() {
        return textField;
    }

    /**
     * ipコンポーネント用IPアドレスの設定。<br>
     * GUIに表現するためのセッタです。<br>
     * @param inetAddressString IPアドレス文字列
     */
    public void setInetAddress(String inetAddressString) {
        textField.setInetAddressString(inetAddressString);
    }

    /**
     * 動的設定からGUIへのデータ送出処理です。<br>
     * contextに保持したデータ群を生成したコンポーネントに送出します。<br>
     * @param context コンポーネントに送出するデータが入っているチャンネルコンテキスト
     */
    @Override
    public void importData(ChannelContext context) {
        if (null != context) {
            if (category == context.getCategory()) {
                textField.setName(context.getName(id));
                // The context value for this id is handed to the field as is; no range check is
                // applied on import.
                textField.setInetAddressString(context.getValue(id));
            }
        }

    }

    /**
     * GUI→動的設定へのデータ送出処理です。<br>
     * 生成したコンポーネントからデータを取り出しchannelContextに保持します。<br>
     * @param context コンポーネントからデータをセットするチャンネルコンテキスト
     */
    @Override
    public void exportData(ChannelContext context) {
        if (null != context) {
            if (category == context.getCategory()) {
                String ip = textField.getInetAddressString();
                String[] splitArray = ip.split("\\.\\.\\.");

                if (0 == splitArray.length) {
                    context.setValue(id, "");
                } else {
                    context.setValue(id, ip);
                }
            }
        }
    }

    /**
     * このビューの編集可否を設定します。<br>
     * @param b true:編集可能
     *          false:編集不可
     */
    @Override
    public void setEnable(boolean b) {
        textField.setEditable(b);
    }

    /**
     * ipコンポーネント用フィールド編集可否を設定します。<br>
     * @param b true : 変更可
     *          false: 変更不可
     * @param index 変更対象フィールド番号
     */
    public void setEnable(boolean b, int index) {
        // Per-octet editability is delegated to the field, and index is passed through unchecked.
        textField.setEditable(b, index);
    }

    /**
     * このビューの可視性を設定します。<br>
     * @param b true:可視
     *          false:不可視
     */
    @Override
    public void setVisible(boolean b) {
        textField.setVisible(b);
    }

    /**
     * ipコンポーネント用フィールドの可視性を設定します。<br>
     * @param b true : 可視
     *          false: 不可視
     */
    public void setComponentVisible(boolean b) {
        textField.setAllVisible(b);
    }

    /**
     * ipコンポーネント用IPアドレスを取得します。<br>
     * <br>
     * @return IpAdressComponent用IPアドレス
     */
    @Override
    public String getValue() {
        return textField.getInetAddressString();
    }

    /**
     * 比較のパラメータなどを設定します。<br>
     * <br>
     * @param e XML
     */
    private void setComparingParm(Element e) {
        this.maxAttr = e.getAttribute("max");
        this.minAttr = e.getAttribute("min");
    }

    /**
     * IPAdressをBigDecimal変換します。<br>
     * <br>
     * @param ip IPAdress
     * @return BigDecimal
     */
    private BigDecimal getIPToBigDecimal(String ip) {
        BigDecimal result = null;
        // Bounds and inputs are resolved again on every call. An unresolvable string yields null
        // here, which the range checks treat as out of range.
        InetAddress address = getAddress(ip);
        if (address == null) {
            return result;
        }

        try {
            String convIP = address.getHostAddress();
            StringBuffer sb = new StringBuffer(12);
            // getHostAddress gives dotted digits only for IPv4. An IPv6 form keeps its colons, so
            // new BigDecimal throws NumberFormatException and the result becomes null.
            String[] ary = convIP.split("\\.");
            for (String val : ary) {
                // Each octet goes through VDRUtils.addZero with width 3 before concatenation, and
                // the buffer is sized for four such pieces. The octets need equal widths so that
                // ordering the concatenated number matches ordering the addresses octet by octet.
                sb.append(VDRUtils.addZero(val, 3));
            }
            BigDecimal sum = new BigDecimal(sb.toString());
            result = sum;
        }
        catch (NumberFormatException e) {
            result = null;
        }
        return result;
    }

    /**
     * IPAdressを各オクテットごとにリスト化したものを
     * BigDecimal変換し、リストにセットします。<br>
     * <br>
     * @param ip IPAdress
     * @return BigDecimalのList
     */

    private List<BigDecimal> getIPToBigDecimalList(String ip) {
        List<BigDecimal> result = null;
        InetAddress address = getAddress(ip);
        if (address == null) {
            return result;
        }

        try {
            String convIP = address.getHostAddress();
            // Yields one BigDecimal per octet in address order, so an IPv4 address always produces
            // four entries.
            List<BigDecimal> list = new ArrayList<BigDecimal>();
            String[] ary = convIP.split("\\.");
            for (String val : ary) {
                BigDecimal decimal = new BigDecimal(val);
                list.add(decimal);
            }
            result = list;
        }
        catch (NumberFormatException e) {
            result = null;
        }
        return result;
    }

    /**
     * IPAdressのバリューレンジを比較します。<br>
     * <br>
     * @param ip IPAdress
     * @return 入力値のレンジ：true or false
     */
    public boolean checkValueRange(String ip) {
        // Both branches first convert the input; a null result from a failed conversion makes
        // either overload return false, unless isCall is false.
        if (octetCheck) {
            /* オクテット比較用 */
            return checkValueRange(getIPToBigDecimalList(ip));
        } else {
            /* big Decimal比較用 */
            return checkValueRange(getIPToBigDecimal(ip));
        }
    }

    /**
     * IPAdressのバリューレンジを比較します。<br>
     * <br>
     * @param base 基準値Decimal
     * @return 入力値のレンジ：true or false
     */
    public boolean checkValueRange(BigDecimal base) {
        // With no usable bounds the check is skipped entirely, so even an unparsable input passes.
        if (!isCall()) {
            return true;
        }

        // ベースがnull （パースに失敗）
        if (base == null) {
            return false;
        }

        // The bounds are parsed on each call rather than cached, so setter changes apply to the
        // next check.
        BigDecimal max = getIPToBigDecimal(maxAttr);
        BigDecimal min = getIPToBigDecimal(minAttr);

        // max,minの設定値にnullがある（パースに失敗）
        if (max == null || min == null) {
            return false;
        }

        // Both bounds are inclusive: equal to max or to min passes.
        if (base.compareTo(max) == 1 || base.compareTo(min) == -1) {
            return false;
        }

        return true;
    }

    /**
     * IPAdressのバリューレンジを比較します
     * IPAdressをオクテットのリストにして一件ずつ比較するタイプです<br>
     * <br>
     * @param baseList 基準値Decimalのリスト
     * @return 入力値のレンジ：true or false
     */
    private boolean checkValueRange(List<BigDecimal> baseList) {
        if (!isCall()) {
            return true;
        }

        // The size check keeps the loop from indexing past a shorter list; the bound lists always
        // have four entries when non-null.
        if (baseList == null || baseList.size() < 4) {
            return false;
        }

        List<BigDecimal> maxList = getIPToBigDecimalList(maxAttr);
        List<BigDecimal> minList = getIPToBigDecimalList(minAttr);

        // max,min各オクテットの設定値にnullがある（パースに失敗）
        if (maxList == null || minList == null) {
            return false;
        }

        for (int i = 0; i < baseList.size(); i++) {
            BigDecimal base = baseList.get(i);
            BigDecimal max = maxList.get(i);
            BigDecimal min = minList.get(i);
            if (base.compareTo(max) == 1 || base.compareTo(min) == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * 比較値の最大値アトリビュートをセットします。<br>
     * <br>
     * @param str 比較対照となるIPAdress
     */
    public void setMaximumAttribute(String str) {
        this.maxAttr = str;
    }

    /**
     * 獲得した最大値アトリビュートを返します。<br>
     * <br>
     * @return 比較対照となるIPAdress
     */
    public String getMaximumAttribute() {
        return maxAttr;
    }

    /**
     * 比較値の最小値アトリビュートをセットします。<br>
     * <br>
     * @param str IPアドレス
     */
    public void setMinimumAttribute(String str) {
        this.minAttr = str;
    }

    /**
     * 獲得した最小値アトリビュートを返します。<br>
     * <br>
     * @return IPアドレス
     */
    public String getMinimumAttribute() {
        return minAttr;
    }

    /**
     * アトリビュートによる比較を実行するか否かを返します。<br>
     * <br>
     * @return true : 最大値アトリビュート、最小値アトリビュートともに対象文字算定<br>
     * false: いずれか一つのみが対象文字、もしくは両方対象文字として認められない
     */
    public boolean isCall() {
        boolean max = false;
        boolean min = false;
        // Both bounds must be non-empty and resolvable. If either fails, isCall returns false and
        // every range check returns true.
        if (maxAttr != null && !maxAttr.isEmpty()) {
            if (isAddress(maxAttr)) {
                max = true;
            }
        }

        if (minAttr != null && !minAttr.isEmpty()) {
            if (isAddress(minAttr)) {
                min = true;
            }
        }

        if (max && min) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 文字列に対しInetAddressを生成します。
     * @param ip IPAdress
     * @return InetAddress(IPAdressに変換しえない場合はnull。
     */
    public InetAddress getAddress(String ip) {
        InetAddress retVal = null;
        try {
            // This resolves host names as well as literal addresses, so a name in a bound or an
            // input may need a lookup. A null or empty string resolves to the loopback address
            // instead of failing.
            retVal = InetAddress.getByName(ip);
        }
        catch (UnknownHostException ex) {
            LOGGER.error("It is not an IP address.  :" + ip, ex);
        }

        return retVal;
    }

    /**
     * 文字列がIPAdressであるかどうかを返します。
     * @param value IPAdressを定義する文字列
     * @return true : IPAdress、 false : not IPAdress
     */
    public boolean isAddress(String value) {
        // An unresolvable value is logged by getAddress before this returns false.
        boolean retVal = false;
        InetAddress addr = getAddress(value);
        if (addr != null) {
            retVal = true;
        }
        return retVal;
    }

    /**
     * 桁あわせ状態でオクテット単位で比較するかを設定します。<br>
     * @param octetCheck
     */
    public void setOctetCheck(boolean octetCheck) {
        this.octetCheck = octetCheck;
    }

}
