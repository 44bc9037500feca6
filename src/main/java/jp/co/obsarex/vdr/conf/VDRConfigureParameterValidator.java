/*
 * Checks one configuration parameter's value against a rule element taken from the XML
 * configuration definition. getValidatorInstance picks a subclass from the type string, and that
 * subclass reads its limits from the rule element in its constructor. execute then hands the
 * parameter element's name and value attributes to the subclass's validate. Each finding goes as
 * text to an optional handler and raises a severity level held by the instance, which execute
 * returns. The level only rises, so an instance reused for several parameters reports the worst
 * result seen so far, and a handler set after execute misses the earlier messages.
 */
package jp.co.obsarex.vdr.conf;

import java.util.HashMap;

import org.apache.commons.lang.math.NumberUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Subclasses supply only validate; this base class keeps the severity level and the handler, so
 * every rule reports through the same two notify methods.
 */
public abstract class VDRConfigureParameterValidator implements VDRConfigureXMLDefinition
{
    final protected String _Category;
    final protected String _Id;
    final protected String _Type;
    
    /**
     * Levels are ordered so that a larger number is more severe, and execute returns one of these
     * three values.
     */
    public static final int LEVEL_NORMAL  = 0;
    public static final int LEVEL_WARNING = LEVEL_NORMAL  + 1;
    public static final int LEVEL_ERROR   = LEVEL_WARNING + 1;
    
    /**
     * Worst severity this instance has reported. Only the notify methods assign it and nothing
     * resets it, so it carries over from one execute call to the next.
     */
    private int                              _Level   = LEVEL_NORMAL;
    /**
     * Receives every message. While it is null, messages are discarded but the level is still
     * raised.
     */
    private VDRConfigureAbstractErroHandler _Handler = null;
    /**
     * @param type
     * @param id
     */
    public VDRConfigureParameterValidator(String type, String id, String category)
    {
        _Type = type;
        _Id    = id;
        _Category = category;
    }
    
    /**
     * The type is matched case-insensitively, so "Number" and "NUMBER" both give NumberValidator.
     * A null or unmatched type falls through to UnknownValidator, which warns on every value. Of
     * the constructors, only the combobox, string and number ones read anything from checker.
     */
    public static VDRConfigureParameterValidator getValidatorInstance(Element checker, String type, String id, String category)
    {
        VDRConfigureParameterValidator validator = null;
        if("number".equalsIgnoreCase(type))
        {
            validator = new NumberValidator(checker, type, id, category);
        }
        else if("string".equalsIgnoreCase(type))
        {
            validator = new StringValidator(checker, type, id, category);
        }
        else if("date".equalsIgnoreCase(type))
        {
            validator = new DateValidator(checker, type, id, category);
        }
        else if("file".equalsIgnoreCase(type))
        {
            validator = new FileValidator(checker, type, id, category);
        }
        else if("label".equalsIgnoreCase(type))
        {
            validator = new LabelValidator(checker, type, id, category);
        }
        else if("checkbox".equalsIgnoreCase(type))
        {
            validator = new CheckBoxValidator(checker, type, id, category);
        }
        else if("combobox".equalsIgnoreCase(type))
        {
            validator = new ComboBoxValidator(checker, type, id, category);
        }
        else if("tag".equalsIgnoreCase(type))
        {
            validator = new TagValidator(checker, type, id, category);
        }
        else if("TermLabel".equalsIgnoreCase(type))
        {
            validator = new TermLabelValidator(checker, type, id, category);
        }
        else if("network".equalsIgnoreCase(type))
        {
            validator = new NetworkValidator(checker, type, id, category);
        }
        else
        {
            validator = new UnknownValidator(checker, type, id, category);
        }
        return validator;
    }
    /**
     * @return the _Type
     */
    public String getValidationType()
    {
        return _Type;
    }
    
    /**
     * @param handler
     */
    public void setErrorHandler(VDRConfigureAbstractErroHandler handler)
    {
        _Handler = handler;
    }
    
    /**
     * @param message
     */
    protected void notifyError(String message)
    {
        // An error overrides both lower levels, so a warning followed by an error ends at
        // LEVEL_ERROR.
        if((LEVEL_NORMAL == _Level)||(LEVEL_WARNING == _Level))
        {
            _Level = LEVEL_ERROR;
        }
        if(null != _Handler)
        {
            _Handler.error(message);
        }
    }
    
    /**
     * @param message
     */
    protected void notifyWarning(String message)
    {
        // Moves the level only from NORMAL, so a warning never downgrades an earlier error. Like
        // errors, the message is passed to the handler's error method.
        if((LEVEL_NORMAL == _Level)&&(LEVEL_ERROR != _Level))
        {
            _Level = LEVEL_WARNING;
        }
        if(null != _Handler)
        {
            _Handler.error(message);
        }
    }
    
    /**
     * The type argument reaches validate as its msg parameter. DOM getAttribute returns an empty
     * string, not null, for a missing attribute, so an absent value arrives as "". The returned
     * level also reflects anything reported by earlier runs on this instance.
     */
    public int execute(Element parameter, String type, String id, String category)
    {
        validate(type, 
                 parameter.getAttribute("name"), 
                 parameter.getAttribute("value"));
        return _Level;
    }
    
    /**
     * @param msg
     * @param name
     * @param value
     */
    protected abstract void validate(String msg, String name, String value);
    
    
    /**
     * Used for any type the factory does not recognise. Every value draws a warning that quotes
     * the parameter's name and value, so execute returns at least LEVEL_WARNING.
     */
    private static class UnknownValidator extends VDRConfigureParameterValidator
    {
        /**
         * @param type
         * @param id
         */
        public UnknownValidator(Element parameter, String type, String id, String category)
        {
            super(type, id, category);
        }
        /* (사용되지 않는 Javadoc)
         * @see jp.co.obsarex.vdr.conf.VDRConfigureParameterValidator#validate(java.lang.String, java.lang.String, java.lang.String)
         */
        @Override
        protected void validate(String msg, String name, String value)
        {
            StringBuffer message = new StringBuffer();
            message.append("The validation type is not defined");
            message.append(":").append(" ");
            message.append("name" ).append("=").append("\"").append(name ).append("\"");
            message.append(" ");
            message.append("value").append("=").append("\"").append(value).append("\"");
            notifyWarning(message.toString());
        }
    }
    
    
    /**
     * The network type has no checks. Every value draws a "not supported" warning instead, so the
     * result is never LEVEL_NORMAL.
     */
    private static class NetworkValidator extends VDRConfigureParameterValidator
    {
        /**
         * @param type
         * @param id
         */
        public NetworkValidator(Element parameter, String type, String id, String category)
        {
            super(type, id, category);
        }
        /* (사용되지 않는 Javadoc)
         * @see jp.co.obsarex.vdr.conf.VDRConfigureParameterValidator#validate(java.lang.String, java.lang.String, java.lang.String)
         */
        @Override
        protected void validate(String msg, String name, String value)
        {
            StringBuffer message = new StringBuffer();
            message.append("The validation type is not supported");
            message.append(":").append(" ");
            message.append("name" ).append("=").append("\"").append(name ).append("\"");
            message.append(" ");
            message.append("value").append("=").append("\"").append(value).append("\"");
            notifyWarning(message.toString());
        }
    }
    
    
    /**
     * Like NetworkValidator, every tag value draws a "not supported" warning and nothing is
     * checked.
     */
    private static class TagValidator extends VDRConfigureParameterValidator
    {
        /**
         * @param type
         * @param id
         */
        public TagValidator(Element parameter, String type, String id, String category)
        {
            super(type, id, category);
        }
        /* (사용되지 않는 Javadoc)
         * @see jp.co.obsarex.vdr.conf.VDRConfigureParameterValidator#validate(java.lang.String, java.lang.String, java.lang.String)
         */
        @Override
        protected void validate(String msg, String name, String value)
        {
            StringBuffer message = new StringBuffer();
            message.append("The validation type is not supported");
            message.append(":").append(" ");
            message.append("name" ).append("=").append("\"").append(name ).append("\"");
            message.append(" ");
            message.append("value").append("=").append("\"").append(value).append("\"");
            notifyWarning(message.toString());
        }
    }
    
    
    /**
     * Like NetworkValidator, every TermLabel value draws a "not supported" warning.
     */
    private static class TermLabelValidator extends VDRConfigureParameterValidator
    {
        /**
         * @param type
         * @param id
         */
        public TermLabelValidator(Element parameter, String type, String id, String category)
        {
            super(type, id, category);
        }
        /* (사용되지 않는 Javadoc)
         * @see jp.co.obsarex.vdr.conf.VDRConfigureParameterValidator#validate(java.lang.String, java.lang.String, java.lang.String)
         */
        @Override
        protected void validate(String msg, String name, String value)
        {
            StringBuffer message = new StringBuffer();
            message.append("The validation type is not supported");
            message.append(":").append(" ");
            message.append("name" ).append("=").append("\"").append(name ).append("\"");
            message.append(" ");
            message.append("value").append("=").append("\"").append(value).append("\"");
            notifyWarning(message.toString());
        }
    }
    
    
    /**
     * Accepts only values that the rule element lists as options; any other value is an error.
     */
    private static class ComboBoxValidator extends VDRConfigureParameterValidator
    {
        /**
         * Maps each option's value attribute to its text attribute. It is filled once in the
         * constructor and only read afterwards.
         */
        private final HashMap _Map = new HashMap();
        
        /**
         * @param type
         * @param id
         */
        public ComboBoxValidator(Element parameter, String type, String id, String category)
        {
            super(type, id, category);

            // getElementsByTagName matches "element" descendants at any depth, in document order,
            // not only direct children.
            NodeList list = parameter.getElementsByTagName("element");
            if((null != list)&&(list.getLength() > 0))
            {
                for(int i=0, length=list.getLength(); i<length; i++)
                {
                    Node node = list.item(i);
                    if(Node.ELEMENT_NODE == node.getNodeType())
                    {
                        Element element = (Element)node;
                        String text = null;
                        if(element.hasAttribute("text"))
                        {
                            text = element.getAttribute("text");
                        }
                        String value = null;
                        if(element.hasAttribute("value"))
                        {
                            value = element.getAttribute("value");
                        }
                        // Options without a value attribute are skipped. For a repeated value, the
                        // text of the last option wins. An option with a value but no text stores
                        // null.
                        if(null != value)
                        {
                            _Map.put(value, text);
                        }
                    }
                }
            }
        }
        /* (사용되지 않는 Javadoc)
         * @see jp.co.obsarex.vdr.conf.VDRConfigureParameterValidator#validate(java.lang.String, java.lang.String, java.lang.String)
         */
        @Override
        protected void validate(String msg, String name, String value)
        {
            StringBuffer message = new StringBuffer();
            // A null lookup covers both an unlisted value and an option listed without text. With
            // options value="1" text="On" and value="2" (no text), "1" passes but "2" and "3" are
            // errors.
            if(null == _Map.get(value))
            {
                message.append("The value that cannot be used in the combobox");
                message.append(":").append(" ");
                message.append("name" ).append("=").append("\"").append(name ).append("\"");
                message.append(" ");
                message.append("value").append("=").append("\"").append(value).append("\"");
                notifyError(message.toString());
            }
        }
    }
    
    
    /**
     * Like NetworkValidator, every checkbox value draws a "not supported" warning.
     */
    private static class CheckBoxValidator extends VDRConfigureParameterValidator
    {
        /**
         * @param type
         * @param id
         */
        public CheckBoxValidator(Element parameter, String type, String id, String category)
        {
            super(type, id, category);
        }
        /* (사용되지 않는 Javadoc)
         * @see jp.co.obsarex.vdr.conf.VDRConfigureParameterValidator#validate(java.lang.String, java.lang.String, java.lang.String)
         */
        @Override
        protected void validate(String msg, String name, String value)
        {
            StringBuffer message = new StringBuffer();
            message.append("The validation type is not supported");
            message.append(":").append(" ");
            message.append("name" ).append("=").append("\"").append(name ).append("\"");
            message.append(" ");
            message.append("value").append("=").append("\"").append(value).append("\"");
            notifyWarning(message.toString());
        }
    }
    
    
    /**
     * Like NetworkValidator, every label value draws a "not supported" warning.
     */
    private static class LabelValidator extends VDRConfigureParameterValidator
    {
        /**
         * @param type
         * @param id
         */
        public LabelValidator(Element parameter, String type, String id, String category)
        {
            super(type, id, category);
        }
        /* (사용되지 않는 Javadoc)
         * @see jp.co.obsarex.vdr.conf.VDRConfigureParameterValidator#validate(java.lang.String, java.lang.String, java.lang.String)
         */
        @Override
        protected void validate(String msg, String name, String value)
        {
            StringBuffer message = new StringBuffer();
            message.append("The validation type is not supported");
            message.append(":").append(" ");
            message.append("name" ).append("=").append("\"").append(name ).append("\"");
            message.append(" ");
            message.append("value").append("=").append("\"").append(value).append("\"");
            notifyWarning(message.toString());
        }
    }
    
    
    /**
     * Like NetworkValidator, every file value draws a "not supported" warning.
     */
    private static class FileValidator extends VDRConfigureParameterValidator
    {
        /**
         * @param type
         * @param id
         */
        public FileValidator(Element parameter, String type, String id, String category)
        {
            super(type, id, category);
        }
        /* (사용되지 않는 Javadoc)
         * @see jp.co.obsarex.vdr.conf.VDRConfigureParameterValidator#validate(java.lang.String, java.lang.String, java.lang.String)
         */
        @Override
        protected void validate(String msg, String name, String value)
        {
            StringBuffer message = new StringBuffer();
            message.append("The validation type is not supported");
            message.append(":").append(" ");
            message.append("name" ).append("=").append("\"").append(name ).append("\"");
            message.append(" ");
            message.append("value").append("=").append("\"").append(value).append("\"");
            notifyWarning(message.toString());
        }
    }
    
    
    /**
     * Like NetworkValidator, every date value draws a "not supported" warning.
     */
    private static class DateValidator extends VDRConfigureParameterValidator
    {
        /**
         * @param type
         * @param id
         */
        public DateValidator(Element parameter, String type, String id, String category)
        {
            super(type, id, category);
        }
        /* (사용되지 않는 Javadoc)
         * @see jp.co.obsarex.vdr.conf.VDRConfigureParameterValidator#validate(java.lang.String, java.lang.String, java.lang.String)
         */
        @Override
        protected void validate(String msg, String name, String value)
        {
            StringBuffer message = new StringBuffer();
            message.append("The validation type is not supported");
            message.append(":").append(" ");
            message.append("name" ).append("=").append("\"").append(name ).append("\"");
            message.append(" ");
            message.append("value").append("=").append("\"").append(value).append("\"");
            notifyWarning(message.toString());
        }
    }
    
    
    /**
     * Limits the character count of the value when the rule element has a length attribute.
     * Without that attribute, every value passes.
     */
    private static class StringValidator extends VDRConfigureParameterValidator
    {
        /**
         * Raw attribute text, or null when absent. It is parsed again on each validate call rather
         * than once here.
         */
        private final String _Length;
        /**
         * @param type
         * @param id
         */
        public StringValidator(Element parameter, String type, String id, String category)
        {
            super(type, id, category);
            String length = null;
            if(true == parameter.hasAttribute("length"))
            {
                length = parameter.getAttribute("length");
            }
            _Length = length;
        }
        /* (사용되지 않는 Javadoc)
         * @see jp.co.obsarex.vdr.conf.VDRConfigureParameterValidator#validate(java.lang.String, java.lang.String, java.lang.String)
         */
        @Override
        protected void validate(String msg, String name, String value)
        {
            if(null != _Length)
            {
                validateLength(_Length, value);
            }
        }
        
        /**
         * Text in the limit that isIntegerrejects is itself reported as an error on every call.
         * Example: length="5" and value "abcdef" give 5 < 6, and the message ends "5<6".
         */
        private void validateLength(String length, String value)
        {
            StringBuffer message = new StringBuffer();
            if(true == VDRConfigureXMLUtils.isInteger(length))
            {
                int max = Integer.parseInt(length);
                int len = value.length();
                // A value whose length equals the limit passes. The empty string, which is what an
                // absent value arrives as, has length 0.
                if(max < len)
                {
                    message.append("The string length is illegal");
                    message.append(":").append(" ");
                    message.append("length").append("=").append(length );
                    message.append(" ");
                    message.append("value").append("=").append("\"").append(value ).append("\"");
                    message.append(" ");
                    message.append("value").append("'").append("s");
                    message.append(" ");
                    message.append("length").append("=").append(len);
                    message.append(" ");
                    message.append(length).append("<").append(len);
                    notifyError(message.toString());
                }
            }
            else
            {
                message.append("The string is not suitable as length");
                message.append(":").append(" ");
                message.append("length").append("=").append("\"").append(length).append("\"");
                notifyError(message.toString());
            }
        }
    }
    
    
    /**
     * Applies optional max, min and rate attributes to a numeric value.
     */
    private static class NumberValidator extends VDRConfigureParameterValidator
    {
        /**
         * Raw attribute text, or null when absent. Each attribute is checked independently of the
         * others.
         */
        private final String _Max;
        private final String _Min;
        private final String _Rate;
        /**
         * @param type
         * @param id
         */
        public NumberValidator(Element object, String type, String id, String category)
        {
            super(type, id, category);
            
            String numStr = null;
            if(true == object.hasAttribute("max"))
            {
                numStr = object.getAttribute("max");
            }
            _Max = numStr;
            
            numStr = null;
            if(true == object.hasAttribute("min"))
            {
                numStr = object.getAttribute("min");
            }
            _Min = numStr;
            
            numStr = null;
            if(true == object.hasAttribute("rate"))
            {
                numStr = object.getAttribute("rate");
            }
            _Rate = numStr;
        }
        /* (사용되지 않는 Javadoc)
         * @see jp.co.obsarex.vdr.conf.VDRConfigureParameterValidator#validate(java.lang.String, java.lang.String, java.lang.String)
         */
        @Override
        protected void validate(String msg, String name, String value)
        {
            // A value that fails NumberUtils.isNumber, including the empty string, gets one error
            // and no bound checks. Otherwise every present check runs, so one call can report up
            // to three errors.
            if(true == NumberUtils.isNumber(value))
            {
                if(null != _Max)
                {
                    validateMax(_Max, value);
                }
                if(null != _Min)
                {
                    validateMin(_Min, value);
                }
                if(null != _Rate)
                {
                    validateRate(_Rate, value);
                }
            }
            else
            {
                StringBuffer message = new StringBuffer();
                message.append("The string is not a valid value.");
                message.append(":").append(" ");
                message.append("name" ).append("=").append("\"").append(name ).append("\"");
                message.append(" ");
                message.append("value").append("=").append("\"").append(value).append("\"");
                notifyError(message.toString());
            }
        }
        
        /**
         * A max that is not numeric is reported as an error rather than ignored. Two integers are
         * compared as int; any other pairing is compared as double.
         */
        private void validateMax(String max, String value)
        {
            StringBuffer message = new StringBuffer();
            boolean maxIsInteger = VDRConfigureXMLUtils.isInteger(max);
            boolean maxIsDouble  = VDRConfigureXMLUtils.isDouble(max);
            boolean valIsInteger = VDRConfigureXMLUtils.isInteger(value);
            boolean valIsDouble  = VDRConfigureXMLUtils.isDouble(value);
            
            if((false == maxIsInteger)&&(false == maxIsDouble))
            {
                message.append("The string is not a valid maximum value.");
                message.append(":").append(" ");
                message.append("max").append("=").append("\"").append(max).append("\"");
                notifyError(message.toString());
            }
            else if((true == maxIsInteger)&&(true == valIsInteger))
            {
                int maxValue = Integer.parseInt(max);
                int valValue = Integer.parseInt(value);
                if(maxValue < valValue)
                {
                    message.append("The numerical value that is bigger than the maximum value");
                    message.append(":").append(" ");
                    message.append("max" ).append("=").append(max);
                    message.append(" ");
                    message.append("value").append("=").append(value);
                    message.append(" ");
                    message.append(max).append("<").append(value);
                    notifyError(message.toString());
                }
            }
            else if((true == valIsInteger)||(true == valIsDouble))
            {
                double maxValue = Double.parseDouble(max);
                double valValue = Double.parseDouble(value);
                boolean isNG = (0 < Double.compare(valValue, maxValue));
                if(true == isNG)
                {
                    message.append("The numerical value that is bigger than the maximum value");
                    message.append(":").append(" ");
                    message.append("max" ).append("=").append(max);
                    message.append(" ");
                    message.append("value").append("=").append(value);
                    message.append(" ");
                    message.append(max).append("<").append(value);
                    notifyError(message.toString());
                }
            }
        }

        /**
         * Mirror of validateMax for the lower bound, again using int when both strings are
         * integers and double otherwise.
         */
        private void validateMin(String min, String value)
        {
            StringBuffer message = new StringBuffer();
            boolean minIsInteger = VDRConfigureXMLUtils.isInteger(min);
            boolean minIsDouble  = VDRConfigureXMLUtils.isDouble(min);
            boolean valIsInteger = VDRConfigureXMLUtils.isInteger(value);
            boolean valIsDouble  = VDRConfigureXMLUtils.isDouble(value);
            if((false == minIsInteger)&&(false == minIsDouble))
            {
                message.append("The string is not suitable as min");
                message.append(":").append(" ");
                message.append("min").append("=").append("\"").append(min).append("\"");
                notifyError(message.toString());
            }
            else if((true == minIsInteger)&&(true == valIsInteger))
            {
                int minValue = Integer.parseInt(min);
                int valValue = Integer.parseInt(value);
                boolean isNG = (minValue > valValue);
                if(true == isNG)
                {
                    message.append("The numerical value that is smaller than minimum value");
                    message.append(":").append(" ");
                    message.append("min" ).append("=").append(min);
                    message.append(" ");
                    message.append("value").append("=").append(value);
                    message.append(" ");
                    message.append(min).append(">").append(value);
                    notifyError(message.toString());
                }
            }
            else if((true == valIsInteger)||(true == valIsDouble))
            {
                double minValue = Double.parseDouble(min);
                double valValue = Double.parseDouble(value);
                // A negative compare means the value is below min. Example: min="0", value="-0.5"
                // is an error. Double.compare also orders -0.0 below 0.0, so value "-0.0" is
                // rejected as well.
                boolean isNG = (0 > Double.compare(valValue, minValue));
                if(true == isNG)
                {
                    message.append("The numerical value that is smaller than minimum value");
                    message.append(":").append(" ");
                    message.append("min" ).append("=").append(min);
                    message.append(" ");
                    message.append("value").append("=").append(value);
                    message.append(" ");
                    message.append(min).append(">").append(value);
                    notifyError(message.toString());
                }
            }
        }

        /**
         * Requires the value to be a whole multiple of rate. A non-numeric rate is reported as an
         * error.
         */
        private void validateRate(String rate, String value)
        {
            StringBuffer message = new StringBuffer();
            boolean rateIsInteger = VDRConfigureXMLUtils.isInteger(rate);
            boolean rateIsDouble  = VDRConfigureXMLUtils.isDouble(rate);
            boolean valIsInteger = VDRConfigureXMLUtils.isInteger(value);
            boolean valIsDouble  = VDRConfigureXMLUtils.isDouble(value);
            if((false == rateIsInteger)&&(false == rateIsDouble))
            {
                message.append("The string is not a valid rate.");
                message.append(":").append(" ");
                message.append("rate").append("=").append("\"").append(rate).append("\"");
                notifyError(message.toString());
            }
            else if((true == rateIsInteger)&&(true == valIsInteger))
            {
                int intRate  = Integer.parseInt(rate);
                int intValue = Integer.parseInt(value);
                // A zero rate is reported, with "?" in place of the remainder, before the modulo
                // can divide by zero.
                if(0 == intRate)
                {
                    message.append("The string is not a valid rate.");
                    message.append(":").append(" ");
                    message.append("rate").append("=").append(rate);
                    message.append(" ");
                    message.append("value").append("=").append(value);
                    message.append(" ");
                    message.append(value).append("%").append(rate);
                    message.append("=").append("?");
                    notifyError(message.toString());
                }
                else
                {
                    // Java's % keeps the dividend's sign, so -7 % 3 is -1, which is still nonzero.
                    // Example: value 15, rate 4 gives 15 % 4 = 3 and the message "15%4=3".
                    int result = (intValue % intRate);
                    if(0 != result)
                    {
                        message.append("The numerical value is not a multiple of rate");
                        message.append(":").append(" ");
                        message.append("rate" ).append("=").append(rate);
                        message.append(" ");
                        message.append("value").append("=").append(value);
                        message.append(" ");
                        message.append(value).append("%").append(rate);
                        message.append("=").append(result);
                        notifyError(message.toString());
                    }
                }
            }
            else if((true == valIsInteger)||(true == valIsDouble))
            {
                // When either string has a fraction, both are scaled to the same number of
                // fraction digits and compared as whole numbers. Example: rate="0.3", value="1"
                // become "03" (3) and "10" (10), and 10 % 3 = 1 is an error. rate="0.5",
                // value="2.5" become 5 and 25, and 25 % 5 = 0 passes.
                String rateWithDigit = VDRConfigureXMLUtils.raisedDigit(rate, value);
                String valueWithDigit = VDRConfigureXMLUtils.raisedDigit(value, rate);
                // If either conversion returns null, the rate check is skipped and no message is
                // sent.
                if((null != rateWithDigit)&&(null != valueWithDigit))
                {
                    long numRate  = Long.parseLong(rateWithDigit);
                    long numValue = Long.parseLong(valueWithDigit);

                    if(0 == numRate)
                    {
                        message.append("The string is not a valid rate.");
                        message.append(":").append(" ");
                        message.append("rate").append("=").append(rate);
                        message.append(" ");
                        message.append("value").append("=").append(value);
                        message.append(" ");
                        message.append(value).append("%").append(rate);
                        message.append("=").append("?");
                        notifyError(message.toString());
                    }
                    else
                    {
                        long numResult = (numValue % numRate);
                        if(0 != numResult)
                        {
                            message.append("The numerical value is not a multiple of rate");
                            message.append(":").append(" ");
                            message.append("rate" ).append("=").append(rate);
                            message.append(" ");
                            message.append("value").append("=").append(value);
                            message.append(" ");
                            // The message shows the scaled digits, such as 10%3=1, rather than the
                            // original attribute text.
                            message.append(numValue ).append("%").append(numRate);
                            message.append("=").append(numResult);
                            notifyError(message.toString());
                        }
                    }
                }
            }
        }
    }
}
