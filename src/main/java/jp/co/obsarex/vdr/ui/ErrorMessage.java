/*
 * Supplies fixed English text for user-facing status and error messages as public static final
 * String constants, with no methods and no state beyond these literals. Constants named KIND_
 * carry a bracketed category tag such as "[FILE]" or "[CONN]". Most of them end in a space or ":
 * ", so a caller can join a KIND_ prefix with a MSG_ text or other detail by plain string
 * concatenation. MSG_ constants hold detail or whole-sentence texts, including questions and
 * fragments meant to sit before or after a value. Each is a compile-time constant, so Java inlines
 * it into classes that read it, and an edit here reaches them only once they are recompiled.
 */
package jp.co.obsarex.vdr.ui;

/**
 * Only static constants are declared and there is no explicit constructor, so Java supplies a
 * default public one, and an instance holds nothing the static fields do not already give.
 */
public class ErrorMessage {
	// Category
	public static final String KIND_FILE_NOT_FOUND = "[FILE] Not Found: ";
	/**
	 * The "Could not ..." prefixes under [FILE] end with a single space and no colon, so the
	 * appended text reads as the object of the verb: KIND_FILE_COULD_NOT_LOAD + MSG_XML_FILE gives
	 * "[FILE] Could not load XML file".
	 */
	public static final String KIND_FILE_COULD_NOT_LOAD = "[FILE] Could not load ";
	public static final String KIND_FILE_COULD_NOT_SAVE = "[FILE] Could not save ";
	/**
	 * Export and import each have both failure and completion prefixes, and those ending in ": "
	 * expect a file name or reason after them.
	 */
	public static final String KIND_FILE_COULD_NOT_EXPORT = "[FILE] Could not export: ";
	public static final String KIND_FILE_EXPORT_ERROR = "[FILE] Export error: ";
	public static final String KIND_FILE_COULD_EXPORT = "[FILE] Completed to export: ";
	public static final String KIND_FILE_EXPORT_COMPLETE = "[FILE] Export complete: ";
	public static final String KIND_FILE_COULD_NOT_IMPORT = "[FILE] Could not import ";
	public static final String KIND_FILE_IMPORT_ERROR = "[FILE] Import error:  ";
	public static final String KIND_FILE_COULD_IMPORT = "[FILE] Completed import to: ";
	public static final String KIND_FILE_IMPORT_COMPLETE = "[FILE] Import complete: ";
	public static final String KIND_FILE_COULD_NOT_READ = "[FILE] Could not read ";
	public static final String KIND_FILE_COULD_NOT_TRANSFORM = "[FILE] Could not transform ";
	/**
	 * These two end in a period with no trailing space, so they are complete messages, and text
	 * appended directly would run straight into the period.
	 */
	public static final String KIND_FILE_TRANSFORMATION_FAILED = "[FILE] Transformation failed.";
	public static final String KIND_FILE_NOT_PDF = "[FILE] Selected file is not PDF.";
	/**
	 * KIND_FILE and the other bare tags (KIND_CONN, KIND_FORM, KIND_AUDIO, KIND_AUTH, KIND_OPE)
	 * are only the tag plus one space, which leaves all of the wording to the text the caller
	 * appends.
	 */
	public static final String KIND_FILE = "[FILE] ";

	public static final String KIND_CONN_COULD_NOT_SEND = "[CONN] Could not send ";
	public static final String KIND_CONN_COULD_NOT_RECV = "[CONN] Could not receive ";
	public static final String KIND_CONN_COULD_NOT_DOWNLOAD = "[CONN] Could not download ";
	public static final String KIND_CONN_DOWNLOAD_FAILED = "[CONN] Download failed. ";
	public static final String KIND_CONN_COULD_DOWNLOAD = "[CONN] Download complete: ";
	public static final String KIND_CONN_COULD_DOWNLOAD2 = "[CONN] Download complete. ";
	public static final String KIND_CONN_COULD_NOT_UPLOAD = "[CONN] Could not upload ";
	/**
	 * KIND_CONN_COULD_NOT_REFRESH and KIND_CONN_COULD_UPLOAD end with no space or punctuation, so
	 * anything concatenated after them touches the last word.
	 */
	public static final String KIND_CONN_COULD_NOT_REFRESH = "[CONN] Could not refresh";
	public static final String KIND_CONN_UPLOAD_FAILED = "[CONN] Upload failed. ";
	public static final String KIND_CONN_COULD_UPLOAD = "[CONN] Upload complete";
	public static final String KIND_CONN_COULD_NOT_CONNECT = "[CONN] Connection error. ";
	public static final String KIND_CONN_COULD_NOT_GET_SYSTEM_TIME = "[CONN] Could not get system time: ";
	public static final String KIND_CONN_COULD_NOT_GET_DATA = "[CONN] Could not get data ";
	public static final String KIND_CONN_COULD_NOT_GET_IMAGE = "[CONN] Could not get image ";
	public static final String KIND_CONN_COULD_NOT_START = "[CONN] Could not start because : ";
	/**
	 * This constant is named KIND_PROCESS but carries the "[CONN]" tag, so messages built from it
	 * show up under the connection category.
	 */
	public static final String KIND_PROCESS_SPEED_DECREASE = "[CONN] Processing speed decreases : ";
	public static final String KIND_CONN_REJECT = "[CONN] To VDR connection has been rejected. ";
	public static final String KIND_CONN_DISCONNECT = "[CONN] To VDR connection has been disconnected. ";
	public static final String KIND_CONN = "[CONN] ";

	public static final String KIND_ANALYZE_COULD_NOT_ANALYZE = "[ANALYZE] Could not analyze: ";

	public static final String KIND_EXTRACT_COULD_NOT_EXTRACT = "[EXTRACT] Could not extract: ";
	public static final String KIND_EXTRACT_EXTRACT_FAILED = "[EXTRACT] Extraction failed. ";

	/**
	 * Unlike the prefixes above, this one is not named KIND_ and has a mixed-case tag, though it
	 * still ends in ": " for an appended detail.
	 */
	public static final String RECORD_CHECK_ERROR = "[Record Comparison] Error: ";

	public static final String KIND_FORM = "[FORMAT] ";
	public static final String KIND_AUDIO = "[AUDIO] ";

	public static final String KIND_AUTH = "[AUTHENTICATION] ";

	/**
	 * The two down-convert texts are complete [OPERATION] messages, one for success and one for
	 * failure, with nothing appended after them.
	 */
	public static final String KIND_OPE_LTD_DOWNCONVERT_OK = "[OPERATION] Down convert of Long Term Device is completed.";
	public static final String KIND_OPE_LTD_DOWNCONVERT_NG = "[OPERATION]  Down convert of Long Term Device is failed..";
	public static final String KIND_OPE = "[OPERATION] ";

	
	/**
	 * KIND_PLAYBACK already includes "Could not playback: ", so only the reason or target is
	 * expected after it.
	 */
	public static final String KIND_PLAYBACK = "[PLAYBACK] Could not playback: ";
	public static final String KIND_PLAYBACK_FAILED = "[PLAYBACK] Playback failed. ";

	public static final String KIND_DECODER_COULD_NOT_LOAD = "[DECODER] Could not load ";
	public static final String KIND_DECODER_SYNTAX_ERROR = "[DECODER] Syntax error ";

	// Message
	public static final String MSG_XML_FILE = "XML file";
	/**
	 * MSG_XML_FILE and MSG_SAVED_FILE are noun phrases without a period, which fit after a "Could
	 * not load " or "Could not save " prefix.
	 */
	public static final String MSG_SAVED_FILE = "saved file";
	public static final String MSG_OVERLAPPED_PORT = "Ignore overlapped ports";

	/**
	 * None of the password texts includes the length limit, so a caller that wants to show the
	 * limit must add it.
	 */
	public static final String MSG_NOT_CHANGE_PASSWORD = "Cannot change password";		
	public static final String MSG_CHANGE_PASSWORD = "Changed password";		
	public static final String MSG_PASSWORD_LENGTH_OEVER = "Password is too long.";		
	public static final String MSG_PASSWORD_MISMATCH = "The new password and confirmation password do not match.";	
	
	/**
	 * MSG_TIME_PAST and MSG_TIME_EXCEED report an entered time outside the start and end bounds,
	 * one text for each side.
	 */
	public static final String MSG_TIME_PAST="Inputted time is ahead of start time.";	
	public static final String MSG_TIME_EXCEED="Inputted time is past beyond end time.";
	public static final String MSG_SUCCESS = "Success !!";	
	public static final String MSG_FAILURE = "Failed !!";	
	public static final String MSG_UNKNOWN_HOST = "Host unknown ";	
	public static final String MSG_SELECT_BACKUP_PATH = "Please select backup folder.";
	public static final String MSG_SET_MAXIMUM_SIZE = "Please set the maximum size.";
	/**
	 * This text stops at "greater than ", so the caller appends the lower bound: with 10 the
	 * result is "Maximum size should be greater than 10".
	 */
	public static final String MSG_LOW_MAXIMUM_SIZE = "Maximum size should be greater than ";
	public static final String MSG_ERASE_SHEET = "Tab cannot be deleted. ";
	public static final String MSG_BACKUP_FAILED = "Backup failed.";
	public static final String MSG_BACKUP_FORMAT_TYPE_FAILED = "Please format HDD by NTFS to record VDR data to 2GByte over recording area.";
	public static final String MSG_TAB_EXIST = "Tab name already exists";
	public static final String MSG_EXIST = "Already exists.";
	/**
	 * Ends with "of " and waits for the name of whatever was counted.
	 */
	public static final String MSG_MAX_OVER = "Exceeded maximum number of ";
	public static final String MSG_UNAVAILABLE_FILE = "File unavailable.";
	public static final String MSG_UNAVAILABLE_DIRECTORY = "Directory unavailable.";
	public static final String MSG_UNAVAILABLE_TIME = "Time unavailable.";
	
	public static final String MSG_SCALE_VALUE = "Scale start value and end value cannot be equal.";
	
	public static final String MSG_ALERT_CONDITION = "Define alert condition.";
	public static final String MSG_LEFT_MORE_THAN_RIGHT = "Left number should be less than right number.";
	
	public static final String MSG_CHECK_OUTPUT_LINE = "Please check the line used for the output.";
	
	public static final String MSG_NO_SERIAL_PORT = "No available port.";
	public static final String MSG_ACTIVE_LINE_NOT_MODIFIED = "The active line cannot be modified.";
	
	/**
	 * Ends with " : ", so a parameter name or value follows after the colon.
	 */
	public static final String MSG_PARAMETER = "Parameter Error : ";

	public static final String MSG_SELECT_EMPTY_DIRECTORY = "Please select an empty directory.";
	public static final String MSG_EXECUTED_TRACK = "Please select the executed track";
	
	public static final String MSG_NOT_CHANGE_PERIOD = "Period cannot be changed during extraction.";
	
	public static final String MSG_INPUT_FREQUENCY = "Please input the frequency of the test.";
	public static final String MSG_INPUT_FREQUENCY_RANGE = "Please input the frequency within the range.";
	
	public static final String MSG_UNAVAILABLE_CHANNEL = "Channel unavailable.";
	public static final String MSG_UNAVAILABLE_POINT = "Calibration point unavailable";
	
	/**
	 * MSG_INVALID_VALUE and MSG_NOT_SELECTED end with a space and have no subject, so they are
	 * joined with a field name or value on one side.
	 */
	public static final String MSG_INVALID_VALUE = "Invalid value ";
	public static final String MSG_NOT_SELECTED = "not selected ";
	
	public static final String MSG_UNAVAILABLE_DECODER = "Decoder unavailable.";
	
	public static final String MSG_NOT_LOGIN = "Not logged in.";

	/**
	 * Ends with "of ", expecting the name of the checked item to follow.
	 */
	public static final String MSG_EXCHANGE = "Failed in checking alteration of ";
	public static final String MSG_NOT_VDR_SOFTWARE = "Selected file is not VDR Software.";
	
	public static final String MSG_TIME_UP = "The time-out occurred while executing the task.";
	public static final String MSG_TOO_LONG = "string is too long";
	/**
	 * Ends with "of the" and no trailing space, so the appended text must begin with its own
	 * space.
	 */
	public static final String MSG_TIMEOUT_ANALYZE = "Timeout occurred during analyzation of the";
	/**
	 * MSG_VDR_ALREADY_START and MSG_ALREADY_BEEN_USED begin with a space because they follow a
	 * name: a port name + MSG_ALREADY_BEEN_USED reads "<name> has already been used."
	 */
	public static final String MSG_VDR_ALREADY_START = " it has already Live Player V5 started ";
	public static final String MSG_ALREADY_BEEN_USED = " has already been used.";
	public static final String MSG_SERIOUS_COMPOSITION_ERROR = "A serious composition error occurred.";
	public static final String MSG_DEFAULT_CONFIG = "VDR config is set as default.";

	public static final String MSG_LENGTH_OVER = "length over.";
	/**
	 * MSG_DECIMAL_POINT_OVER ends with "than " for the allowed digit count, while the AIS and
	 * INVALID variants below it are full sentences with no number.
	 */
	public static final String MSG_DECIMAL_POINT_OVER = "The number of digits after decimal point is more than ";
	public static final String MSG_DECIMAL_POINT_OVER_AIS = "the number of digits after decimal point is out of range.";
	public static final String MSG_DECIMAL_POINT_INVALID = "The number of digits after decimal point is invalid.";
	public static final String MSG_PROCESS_ERROR = "Internal processing error";
	public static final String MSG_INTERRUPTED = "Cancelled.";
	public static final String MSG_UNAVAILABLE_PORT = "Port unavailable ";
	public static final String MSG_COULD_NOT_OPEN = "Could not open: ";
	/**
	 * This text and the lowercase ones after it read as the second half of a sentence, for example
	 * "<field> " + MSG_MAX_EXCEED gives "<field> exceeded the maximum value.".
	 */
	public static final String MSG_VALUE_IS_INVALID = "value is invalid.";
	
	public static final String MSG_INTEGRAL_DIGIT_OVER = "integral digit number is over.";
	public static final String MSG_FIELD_SIZE_OVER = "field size is over.";
	
	public static final String MSG_MAX_EXCEED = "exceeded the maximum value.";
	public static final String MSG_MIN_EXCEED = "exceeded the minimum value.";

	public static final String MSG_ALREADY_EXTRACTED ="Extracted data already exists.";
	public static final String MSG_SAME_NAME_EXIST ="File name already exists.";
	public static final String MSG_SAVE_CONFIGURATION ="Save ViewerConfig?";

	/**
	 * These lowercase texts name a state (initialized, read-only, formatted, connected) of the
	 * long term device, fixed or float DRU, or a file, whereas the "Reading failed." variants are
	 * whole sentences.
	 */
	public static final String MSG_INITIALIZED_LTD = "initialized Long Term Device data.";
	public static final String MSG_READ_ONLY_LTD = "read-only Long Term Device data.";
	public static final String MSG_FORMATTED_LTD = "formatted Long Term Device data.";
	public static final String MSG_CONNECTED_LTD = "connected Long Term Device data.";
	public static final String MSG_LTD_READING_FAILURE = "Long Term Device data. Reading failed.";
	public static final String MSG_SAVE_AREA_READING_FAILURE = "Save-Area data. Reading failed.";
	public static final String MSG_USER_DISK_READING_FAILURE = "User Disk data. Reading failed.";
	public static final String MSG_READING_LTD_FAILED ="Reading Long Term Device failed.";
	public static final String MSG_INITIALIZED_FIXED_DRU = "initialized Fixed DRU data.";
	public static final String MSG_READ_ONLY_FIXED_DRU = "read-only Fixed DRU data.";
	public static final String MSG_CONNECTED_FIXED_DRU = "connected Fixed DRU data.";
	public static final String MSG_FIXED_DRU_READING_FAILURE = "Fixed DRU data. Reading failed.";
	public static final String MSG_INITIALIZED_FLOAT_DRU = "initialized Float DRU data.";
	public static final String MSG_READ_ONLY_FLOAT_DRU = "read-only Float DRU data.";
	public static final String MSG_CONNECTED_FLOAT_DRU = "connected Float DRU data.";
	public static final String MSG_FLOAT_DRU_READING_FAILURE = "Float DRU data. Reading failed.";
	public static final String MSG_INITIALIZED_FILE = "initialized file.";
	public static final String MSG_READ_ONLY_FILE = "read-only file.";
	public static final String MSG_FORMATTED_FILE = "formatted file.";
	public static final String MSG_CONNECTED_FILE = "connected file.";
	public static final String MSG_ILLEGAL_RESPONSE_KIND ="Illegal response kind.";
	
	/**
	 * The MSG_DRURING_ texts each say that another viewer instance is busy with one named task.
	 */
	public static final String MSG_DRURING_INIT = "Initialization of another VDRViewer in progress.";
	public static final String MSG_DRURING_EXTRACT = "Extraction of another VDRViewer in progress.";
	public static final String MSG_DRURING_FORMAT = "Format of another VDRViewer in progress.";
	public static final String MSG_DRURING_WRITABLE = "Another VDRViewer writing in progress.";
	public static final String MSG_DRURING_RELEASE_SAVE_AREA = "Release Save-Area of another VDRViewer in progress.";
	public static final String MSG_CONNECTED = "Another connection in progress.";
	public static final String MSG_DISCONNECT_LAN = "No VDR connection.";
	public static final String MSG_ABNORMAL_MD5 = "MD5 abnormality detected.";
	/**
	 * Same wording as KIND_PROCESS_SPEED_DECREASE but without a category tag.
	 */
	public static final String MSG_ALREADY_START = "Processing speed decrease. ";
	public static final String MSG_RESTART = "Please restart the computer."; 

	/**
	 * For value, max, min, rate and length there is one text for a string that cannot serve as
	 * that item and one for a number breaking the rule; combobox has only the second kind.
	 */
	public static final String MSG_VALIDATE_SCHEMA_ERROR = "The imported XML file schema is invalid.";
	public static final String MSG_VALIDATE_CONTENT_ERROR = "The content of import XML file is illegal";
	public static final String MSG_VALIDATE_UNDEFINED = "The validation type is not defined";
	public static final String MSG_VALIDATE_UNSUPPORTED = "The validation type is not supported";
	public static final String MSG_VALIDATE_NOT_SUITABLE_VALUE = "The string is not a valid value.";
	public static final String MSG_VALIDATE_NOT_SUITABLE_MAX = "The string is not a valid maximum value.";
	public static final String MSG_VALIDATE_MAX_ERR = "The numerical value that is bigger than the maximum value";
	public static final String MSG_VALIDATE_NOT_SUITABLE_MIN = "The string is not suitable as min";
	public static final String MSG_VALIDATE_MIN_ERR = "The numerical value that is smaller than minimum value";
	public static final String MSG_VALIDATE_NOT_SUITABLE_RATE = "The string is not a valid rate.";
	public static final String MSG_VALIDATE_RATE_ERR = "The numerical value is not a multiple of rate";
	public static final String MSG_VALIDATE_NOT_SUITABLE_LENGTH = "The string is not suitable as length";
	public static final String MSG_VALIDATE_ILLEGAL_LENGTH = "The string length is illegal";
	public static final String MSG_VALIDATE_ILLEGAL_COMBOBOX_VALUE = "The value that cannot be used in the combobox";
	
	public static final String MSG_READ_ERROR_HDD_DRU = "Error reading SSD/DRU.";
	public static final String MSG_TIMEOUT = "Process was cancelled due to timeout.";
	public static final String MSG_ILLEGAL_FORMAT = "The format of the selected file is illegal.";
	
	public static final String MSG_PREVIOUS_REQUEST_PROCESSING = "Previous playing request is processing.";
	public static final String MSG_PLAYBACK_PREPROCESSING_TIMEOUT = "Time-out occurred in playback preprocessing.";

	public static final String MSG_FIXED_DRU_NO_TRACK = "The Fixed DRU has no track data.";
	public static final String MSG_FLOAT_DRU_NO_TRACK = "The Float DRU has no track data.";
	public static final String MSG_LTD_NO_TRACK       = "The Long Term Device has no track data.";
	public static final String MSG_USER_DISK_NO_TRACK  = "The User Disk has no track data.";

	public static final String MSG_SERIAL_OUTPUT_STOP		= "Serial output is stopped so that there is danger of the overflow";
	
	public static final String MSG_ACTIVATION_FAILED ="Activation failed.";

	public static final String MSG_ADDITION_FAILED ="The addition beyond the upper limit is not possible.";

	public static final String MSG_ALREADY_RUNNING_LP ="LivePlayer has already running.";

	public static final String MSG_ALREADY_RUNNING_MV ="MaintenanceViewer has already running.";

	public static final String MSG_IMPORT_DECODER = "Importing decoder is only possible in Group-View. Switch to Group-View?";
	public static final String MSG_NEW_FOLDER = "  Creating folder is only allowed in Group-View. Switch to Group-View?";
	public static final String MSG_NOT_EDIT_FOLDER = "Folder cannot be deleted. Directory is not empty.";
	/**
	 * The embedded "\n" splits this message over two lines wherever the display honours line
	 * breaks.
	 */
	public static final String MSG_SOFTWARE_HISTORY_ERROR = "Failed in creating the event log files. \nIt starts getting the other files.";
	
	public static final String MSG_FILENAME_ERROR = "The character that cannot be treated as a file on Windows is included.";
	
	public static final String MSG_DECODER_FILENAME_ERROR = "The character that cannot be treated as a decoder file.";
	
	/**
	 * OVER1 and OVER2 wrap a count: OVER1 + 50 + OVER2 gives "The input character exceeds the
	 * input limitation ( 50 characters).  ".
	 */
	public static final String MSG_INPUT_STRING_LENGTH_OVER1 = "The input character exceeds the input limitation ( ";
	public static final String MSG_INPUT_STRING_LENGTH_OVER2 = " characters).  ";
	
	/**
	 * The 13-hour limit exists here only as text, so changing the allowed recording term also
	 * means editing this literal.
	 */
	public static final String MSG_EXTRACT_ANALYZE_TREM_ERROR = "Please set a recording term within 13 hours.";
	public static final String MSG_EXTRACT_ANALYZE_NOT_SUFFICIENT_CAPACITY = "There is not sufficient capacity.";

	public static final String MSG_CANNOT_ADD_NEW_SHEET = "cannot be adding new sheet.";
	public static final String MSG_CANNOT_ADD_NEW_COMPONENT = "cannot be adding new component.";

	/**
	 * The range 1 to 60 is part of the literal, so changing the accepted timeout range also means
	 * editing this text.
	 */
	public static final String MSG_TIMEOUT_SET_FAIL = "Please set timeout by 1 to 60. ";
	/**
	 * Ends with "between ", so the caller appends both bounds and the word joining them.
	 */
	public static final String MSG_IP_RANGE_OVER = "IP Address must be between ";
	
	/**
	 * These three are yes/no questions; MSG_GET_SIZE_FAILED contains its own "[EXTRACT]" tag even
	 * though it is named MSG_.
	 */
	public static final String MSG_CONTINUE_EXTRACT = "Do you continue extract?";
	public static final String MSG_OVER_DISK_SPACE = "Over disk space. Do you continue extract?";
	public static final String MSG_GET_SIZE_FAILED = "[EXTRACT] Get size failed. Do you continue extract?";
	
	/**
	 * The two collect texts separate a refusal caused by an ordinary collect already running from
	 * one caused by a scheduled collect already running.
	 */
	public static final String MSG_SW_HISTORY_COLLECT_RUNNING_ANOTHER_OPERATION = "Could not collect: Another collect operation is already running.";
	public static final String MSG_SW_HISTORY_COLLECT_RUNNING_ANOTHER_SCHEDULED_OPERATION = "Could not collect: Another scheduled collect operation is already running.";
	
	public static final String MSG_VLC_UPDATE_FILENAME_ERROR = "Cannot be treated as a file.";

}
