/*
 * Holds the settings of one decoder definition: the output and input kinds, a title, a formatter,
 * a path, a description, script text and a writable flag, all starting from non-null defaults.
 * Each reference setter logs and throws NullPointerException on null, so the getters never return
 * null, which DecoderConverter.export relies on when it writes every field as text. createClone
 * builds a separate instance through those same setters.
 */
package jp.co.obsarex.vdr.decoder;

import org.apache.log4j.Logger;

public class Decoder {
	
	private static final Logger LOGGER = Logger.getLogger(Decoder.class);
	
	/**
	 * Starts as UNDEFINED, and DecoderConverter.createDecoder keeps this value when the Type
	 * attribute is missing or unrecognised.
	 */
	private OutputType outputType = OutputType.UNDEFINED;
	private InputType inputType = InputType.NMEA;
	/**
	 * Stored inverted as the Readonly attribute in the XML that DecoderConverter reads and writes.
	 */
	private boolean writableFlag = true;
	private String title = "";
	private String formatter = "";
	
	private String decoderPath = "";
	private String description = "";
	private String decoderScript = "";
	
	public OutputType getOutputType() {
		return outputType;
	}
	
	/**
	 * Rejecting null keeps getOutputType safe for the toString calls made by createClone and
	 * export.
	 */
	public void setOutputType(OutputType outputType) {
		if(null == outputType) {
			NullPointerException ex = new NullPointerException("Argument is null");
			LOGGER.error(ex, ex);
			throw ex;
		}
		
		this.outputType = outputType;
	}
	
	public InputType getInputType() {
		return inputType;
	}
	
	public void setInputType(InputType inputType) {
		if(null == inputType) {
			NullPointerException ex = new NullPointerException("Argument is null");
			LOGGER.error(ex, ex);
			throw ex;
		}
		
		this.inputType = inputType;
	}
	
	public String getDecoderPath() {
		return decoderPath;
	}
	
	public void setDecoderPath(String decoderPath) {
		if(null == decoderPath) {
			NullPointerException ex = new NullPointerException("Argument is null");
			LOGGER.error(ex, ex);
			throw ex;
		}
		
		this.decoderPath = decoderPath;
	}
	
	public String getDecoderScript() {
		return decoderScript;
	}
	
	public void setDecoderScript(String decoderScript) {
		if(null == decoderScript) {
			NullPointerException ex = new NullPointerException("Argument is null");
			LOGGER.error(ex, ex);
			throw ex;
		}
		
		this.decoderScript = decoderScript;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		if(null == description) {
			NullPointerException ex = new NullPointerException("Argument is null");
			LOGGER.error(ex, ex);
			throw ex;
		}
		
		this.description = description;
	}
	
	public String getFormatter() {
		return formatter;
	}
	
	public void setFormatter(String formatter) {
		if(null == formatter) {
			NullPointerException ex = new NullPointerException("Argument is null");
			LOGGER.error(ex, ex);
			throw ex;
		}
		
		this.formatter = formatter;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		if(null == title) {
			NullPointerException ex = new NullPointerException("Argument is null");
			LOGGER.error(ex, ex);
			throw ex;
		}
		
		this.title = title;
	}
	
	public boolean isWritable() {
		return writableFlag;
	}
	
	public void setWritable(boolean writableFlag) {
		this.writableFlag = writableFlag;
	}
	
	/**
	 * Copies each field through its setter, so the new instance starts from the defaults and then
	 * takes this instance's values.
	 */
	public Decoder createClone() {
		Decoder decoder = new Decoder();
		decoder.setDecoderPath(this.getDecoderPath());
		decoder.setDecoderScript(this.getDecoderScript());
		decoder.setDescription(this.getDescription());
		decoder.setFormatter(this.getFormatter());
		decoder.setTitle(this.getTitle());
		decoder.setWritable(this.isWritable());
		// Round-trips the type through its name; parse matches the constant's own name, so the
		// clone gets the same shared constant and never null.
		decoder.setOutputType(OutputType.parse(this.getOutputType().toString()));
		decoder.setInputType(InputType.parse(this.getInputType().toString()));
		
		return decoder;
	}	

}
