/*
 * Moves files to and from an FTPS server and packs local files into zip archives. Every transfer
 * method opens a fresh client with the download or upload account. Opening a client resolves the
 * host, applies the configured timeout, connects with retries, secures the channel and logs in.
 * The method then runs one operation, logs out and disconnects through destroyClient in a finally
 * block. An account must be set with setFtpsDownloadAccount or setFtpsUploadAccount before
 * transferring, because a null username or password makes createDestinationClient throw. The zip
 * helpers share a static prefix length that each source path resets before its entries are
 * written.
 */
package jp.co.obsarex.vdr.net;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.X509TrustManager;
import javax.xml.bind.DatatypeConverter;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.util.VDRSecurityJNI;

import org.apache.commons.net.ftp.FTPSClient;
import org.apache.log4j.Logger;

public class FileTransporter {
	private static final Logger LOGGER = Logger.getLogger(FileTransporter.class);

	/**
	 * Property key for the fallback server host; createDefaultProperties sets it to "localhost".
	 * createClient reads it only when no host address was set and the communicator has no
	 * last-connect host.
	 */
	public static final String FTP_SERVER_HOSTNAME = "ftp-server-hostname";

	/**
	 * Property key for the timeout string; setProperties rejects anything that is not a
	 * non-negative int, and createDestinationClient applies the parsed value to the client's
	 * default, control keep-alive, socket and data timeouts.
	 */
	public static final String FTP_TIME_OUT = "ftp-time-out";

	/**
	 * Always holds the defaults merged with the last accepted properties; setProperties replaces
	 * it as a whole, and only after the timeout passes its checks.
	 */
	private Properties properties = createDefaultProperties();

	// The server named by setHostAddress or setInetAddress; null until one of them is called
	private String hostAddress = null;

	// Length of the parent path prefix stripped from zip entry names
	private static int deleteLength = 0;
	
	/**
	 * Maximum connect attempts per client; only a ConnectException leads to another attempt.
	 */
	private static final int CONNECT_COUNT = 5;

	/**
	 * The four account fields hold the bytes parsed from the hex strings given to the account
	 * setters; null means unset or unparsable, and client creation then throws
	 * NullPointerException.
	 */
	private byte[] ftpsDownloadUsername = null;

	private byte[] ftpsDownloadPassword = null;

	private byte[] ftpsUploadUsername = null;

	private byte[] ftpsUploadPassword = null;

	/**
	 * Builds a new table on every call, so merging in setProperties never alters a shared
	 * instance.
	 */
	private Properties createDefaultProperties(){
		Properties properties = new Properties();
		properties.put(FTP_SERVER_HOSTNAME, "localhost");
		properties.put(FTP_TIME_OUT, "1000");
		return properties;
	}

	/**
	 * Keeps the default properties from the field initializer; only the Properties constructor
	 * goes through setProperties.
	 */
	public FileTransporter(){
		initializeAcount();
	}

	/**
	 * Clears both accounts, so transfers fail until the accounts are set again.
	 */
	public void initializeAcount() {
		ftpsDownloadUsername = null;
		ftpsDownloadPassword = null;
		
		ftpsUploadUsername = null;
		ftpsUploadPassword = null;
	}
	
	/**
	 * Routes conn through setProperties, so the same merge and timeout checks apply as for later
	 * calls.
	 */
	public FileTransporter(Properties conn) throws NullPointerException{
		if(null == conn){
			NullPointerException nullPointerException =
				new NullPointerException("Argument is null");
			LOGGER.error(nullPointerException, nullPointerException);
			throw nullPointerException;
		}
		setProperties(conn);
	}

	public void setProperties(Properties conn)
						throws IllegalArgumentException, NumberFormatException{

		if(null == conn){
			NullPointerException nullPointerException =
				new NullPointerException("Argument is null");
			LOGGER.error(nullPointerException, nullPointerException);
			throw nullPointerException;
		}
		// Defaults go in first and conn is laid on top, so a key that conn lacks keeps its
		// default; for example, a conn holding only the host still gets the timeout "1000".
		Properties props = this.createDefaultProperties();
		props.putAll(conn);

		String time_out_str;
		int time_out_int;

		// A value such as "abc" raises NumberFormatException and "-5" raises
		// IllegalArgumentException; both are logged and rethrown, and the current properties stay
		// unchanged.
		time_out_str = props.getProperty(FTP_TIME_OUT);
		try{
			time_out_int = Integer.parseInt(time_out_str);
			if(0 > time_out_int){
				IllegalArgumentException illegalArgumentException =
					new IllegalArgumentException(
							"Please specify 0 or more. [" + time_out_int + "]");
				LOGGER.error(
						illegalArgumentException, illegalArgumentException);
				throw illegalArgumentException;
			}
		}catch(NumberFormatException numberFormatException){
			LOGGER.error(numberFormatException, numberFormatException);
			throw numberFormatException;
		}

		// Reached only once the timeout has been validated.
		this.properties = props;

		LOGGER.debug("[FileTransporter#setProperties] properties = " + this.properties);
	}


	/**
	 * Each value is parsed as hex on its own, so an invalid password (for example one of odd
	 * length) leaves only that field null, with a warning, and keeps a valid username.
	 */
	public void setFtpsDownloadAccount(String username, String password) {
		try {
			ftpsDownloadUsername = DatatypeConverter.parseHexBinary(username);
		}
		catch (IllegalArgumentException e){
			ftpsDownloadUsername = null;
			LOGGER.warn(e, e);
		}
		try {
			ftpsDownloadPassword = DatatypeConverter.parseHexBinary(password);
		}
		catch (IllegalArgumentException e){
			ftpsDownloadPassword = null;
			LOGGER.warn(e, e);
		}
	}

	/**
	 * Returns the stored bytes re-encoded as upper-case hex, so it matches the setter input only
	 * up to letter case.
	 */
	public String getFtpsDownlodUsername() {
		return DatatypeConverter.printHexBinary(ftpsDownloadUsername);
	}

	public String getFtpsDownlodPassword() {
		return DatatypeConverter.printHexBinary(ftpsDownloadPassword);
	}

	public void setFtpsUploadAccount(String username, String password) {
		try {
			ftpsUploadUsername = DatatypeConverter.parseHexBinary(username);
		}
		catch (IllegalArgumentException e){
			ftpsUploadUsername = null;
			LOGGER.warn(e, e);
		}
		try {
			ftpsUploadPassword = DatatypeConverter.parseHexBinary(password);
		}
		catch (IllegalArgumentException e){
			ftpsUploadPassword = null;
			LOGGER.warn(e, e);
		}
	}

	public String getFtpsUplodUsername() {
		return DatatypeConverter.printHexBinary(ftpsUploadUsername);
	}

	public String getFtpsUplodPassword() {
		return DatatypeConverter.printHexBinary(ftpsUploadPassword);
	}

	public void setInetAddress(InetAddress address) throws NullPointerException{

		if(null == address){
			NullPointerException nullPointerException =
				new NullPointerException("Argument is null");
			LOGGER.error(nullPointerException, nullPointerException);
			throw nullPointerException;
		}

		hostAddress = address.getHostAddress();
	}

	public void setHostAddress(String address) throws NullPointerException{

		if(null == address){
			NullPointerException nullPointerException =
				new NullPointerException("Argument is null");
			LOGGER.error(nullPointerException, nullPointerException);
			throw nullPointerException;
		}

		hostAddress = address;
	}

	/**
	 * Uses the download account against the host that createClient picks; the catch passes any
	 * failure through unchanged.
	 */
	public FTPSClient createDownloadClient()
			throws IOException, NullPointerException{

		FTPSClient client = null;
		try {
			client = createClient(ftpsDownloadUsername, ftpsDownloadPassword);
		}
		catch (Exception e) {
			throw e;
		}
		return client;
	}

	/**
	 * Uses the download account against an explicit server, bypassing hostAddress and the
	 * configured host.
	 */
	public FTPSClient createDestinationDownloadClient(InetAddress serverAddr)
	throws IOException, NullPointerException{

		FTPSClient client = null;
		try {
			client = createDestinationClient(serverAddr,
											 ftpsDownloadUsername,
											 ftpsDownloadPassword);
		}
		catch (Exception e) {
			throw e;
		}
		return client;
	}

	/**
	 * Same as createDownloadClient but with the upload account.
	 */
	public FTPSClient createUploadClient()
			throws IOException, NullPointerException{

		FTPSClient client = null;
		try {
			client = createClient(ftpsUploadUsername, ftpsUploadPassword);
		}
		catch (Exception e) {
			throw e;
		}
		return client;
	}

	/**
	 * Same as createDestinationDownloadClient but with the upload account.
	 */
	public FTPSClient createDestinationUploadClient(InetAddress serverAddr)
	throws IOException, NullPointerException{

		FTPSClient client = null;
		try {
			client = createDestinationClient(serverAddr,
											 ftpsUploadUsername,
											 ftpsUploadPassword);
		}
		catch (Exception e) {
			throw e;
		}
		return client;
	}

	/**
	 * Picks the host in this order: the address from setHostAddress or setInetAddress, then the
	 * communicator's "lastconnect-server-hostname", then FTP_SERVER_HOSTNAME. With none of the
	 * first two set, it connects to "localhost". If the name cannot be resolved, destroyClient
	 * gets a null client and does nothing before the exception is rethrown.
	 */
	public FTPSClient createClient(byte[] username, byte[] password)
			throws IOException, NullPointerException{

		String hostName = hostAddress;

		if (hostName == null) {
			hostName = VDRSystem.getCommunicator().properties.getProperty("lastconnect-server-hostname");
		}
		if (hostName == null) {
			hostName = properties.getProperty(FTP_SERVER_HOSTNAME);
		}

		FTPSClient client = null;
		try{
			client = createDestinationClient(InetAddress.getByName(hostName),
											 username,
											 password);
		}catch(Exception exception){
			destroyClient(client);
			throw exception;
		}
		return client;
	}


	public FTPSClient createDestinationClient(
			InetAddress serverAddr, byte[] username, byte[] password)
					throws IOException, NullPointerException{

		// All three arguments are checked before any network work starts.
		if(null == serverAddr || null == username || null == password){
			NullPointerException nullPointerException =
				new NullPointerException("Argument is null");
			LOGGER.error(nullPointerException, nullPointerException);
			throw nullPointerException;
		}

		String hostName = serverAddr.getHostAddress();

		// Both credentials pass through VDRSecurityJNI.decryptoString before login; only the login
		// name reaches the debug log.
		String loginName = VDRSecurityJNI.decryptoString(username);

		String password_string = VDRSecurityJNI.decryptoString(password);

		// Parsed again on every call; setProperties ensured the stored value is a non-negative
		// int.
		int time_out = Integer.parseInt(
				properties.getProperty(FTP_TIME_OUT));

		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Host name : " + hostName);
			LOGGER.debug("Login name : " + loginName);
			LOGGER.debug("Passward : ********");
			LOGGER.debug("Timeout : " + time_out);
		}

		// Accepts any server certificate
		javax.net.ssl.X509TrustManager xtm = new javax.net.ssl.X509TrustManager() {
			public void checkClientTrusted(java.security.cert.X509Certificate [] chain, String authType)
					throws java.security.cert.CertificateException {
			}
			public void checkServerTrusted(java.security.cert.X509Certificate [] chain, String authType)
					throws java.security.cert.CertificateException {
			}
			public java.security.cert.X509Certificate[] getAcceptedIssuers() {
				return null;
			}
		};

		FTPSClient client = new FTPSClient("SSL");

		client.setDefaultTimeout(time_out);
		client.setControlKeepAliveTimeout(time_out);
		client.setTrustManager(xtm);

		// Retry only on ConnectException, up to CONNECT_COUNT attempts
		int count = 0;
		// Attempts run with count 0 through 4. A ConnectException at count 0 to 3 logs a warning
		// and retries at once with no pause; at count 4, the fifth attempt, the client is
		// disconnected and the exception rethrown. Any other exception disconnects and rethrows on
		// the first attempt.
		while ( count < CONNECT_COUNT ) {

			try {
				client.connect(hostName);
				break;
			} catch ( ConnectException e ) {
				if ( count == CONNECT_COUNT-1 ) {
					destroyClient(client);
					throw e;
				}
				LOGGER.warn( " ConnectException is continue;" );
				count++;
				continue;
			} catch ( Exception e ) {
				destroyClient(client);
				throw e;
			}

		}

		// Sets the socket timeout, sends PBSZ 0, AUTH and PROT P for a private data channel, then
		// logs in. A false login result becomes an IOException that carries the server reply.
		try{
			client.setSoTimeout(time_out);
			client.execPBSZ(0);
			client.execAUTH("SSL");
			client.execPROT("P");
			if (!client.login(loginName, password_string)) {
				throw new IOException(client.getReplyString());
			}else{
				// Passive mode and the data timeout are applied only after a successful login.
				client.enterLocalPassiveMode();
				client.setDataTimeout(time_out);
			}
		}catch(IOException ie){
			// Any failure during setup disconnects first, so a caller never receives a connected
			// client that is half set up.
			destroyClient(client);
			throw ie;
		}
		return client;
	}

	/**
	 * Does nothing for null or an unconnected client; disconnect errors are logged and not thrown,
	 * so it can run in finally blocks without hiding the original exception.
	 */
	public void destroyClient(FTPSClient client){

		if(null != client && client.isConnected()){
			try {
				client.disconnect();
			}catch (Exception e){
				LOGGER.warn(e, e);
			}
		}
	}

	/**
	 * Opens one connection per call: binary mode, download into the caller's stream, logout. The
	 * stream is left open for the caller to close. A false reply from setFileType or retrieveFile
	 * becomes an IOException with the server reply.
	 */
	public void retrieveFile(
			String serverFilePath, OutputStream outputStream)
					throws IOException, NullPointerException{

		if(null == serverFilePath || null == outputStream){
			NullPointerException nullPointerException =
				new NullPointerException("Argument is null");
			LOGGER.error(nullPointerException, nullPointerException);
			throw nullPointerException;
		}
		if(LOGGER.isInfoEnabled()){
			LOGGER.info("Get [" + serverFilePath + "] to Stream ");
		}

		FTPSClient client = null;
		try {
			client = this.createDownloadClient();

			if (!client.setFileType(FTPSClient.BINARY_FILE_TYPE)) {
				throw new IOException(client.getReplyString());
			}

			if (!client.retrieveFile(serverFilePath, outputStream)) {
				throw new IOException(client.getReplyString());
			}

			client.logout();
		}
		catch (Exception e) {
			LOGGER.warn(e, e);
			throw e;
		}
		finally {
			destroyClient(client);
		}
	}

	/**
	 * Downloads every name listed in ftpPath on the given server into the local errorLogTmpPath
	 * directory. A failure on one file is logged and the loop goes on, while connection and
	 * listing errors propagate. A null serverInetAddr makes createDestinationClient throw
	 * NullPointerException.
	 */
	public void retrieveSomeFile(String ftpPath, InetAddress serverInetAddr)
	throws IOException, NullPointerException{

		if(null == ftpPath){
			NullPointerException nullPointerException =
				new NullPointerException("Argument is null");
			LOGGER.error(nullPointerException, nullPointerException);
			throw nullPointerException;
		}

		if(LOGGER.isInfoEnabled()){
			LOGGER.info("Get [" + ftpPath + "] to Stream ");
		}

		FileOutputStream fileOutputStream = null;
		FTPSClient client = null;
		File logFile = null;

		String tmpPath = VDRSystem.getProperties().getProperty("errorLogTmpPath");

		try {
			client = createDestinationDownloadClient(serverInetAddr);
			client.changeWorkingDirectory(ftpPath);

			String[] fileNameList = client.listNames();

			// Returning here skips logout, but the finally block still disconnects.
			if (fileNameList == null) {
				LOGGER.warn("Log file is zero.");
				return;
			}
			LOGGER.info("Log file Count=" + fileNameList.length);

			for (int i = 0; i < fileNameList.length; i++) {

				LOGGER.info("fileName [ " + fileNameList[i] + " ]");
				// The current and parent directory entries are skipped.
				if ( fileNameList[i].equals(".") || fileNameList[i].equals("..") ) {
				} else {

					// Only the last path component of the listed name is kept, so the file always
					// lands directly in tmpPath; an existing local file of that name is
					// overwritten.
					logFile = new File(tmpPath + File.separator + new File(fileNameList[i]).getName());
					try {

						fileOutputStream = new FileOutputStream(logFile);

						if (!client.setFileType(FTPSClient.BINARY_FILE_TYPE)) {
							throw new IOException(client.getReplyString());
						}else {
							// The remote path joins ftpPath and the listed name with a slash; for
							// example "/log" and "a.txt" give "/log/a.txt".
							if (!client.retrieveFile(ftpPath + "/" + fileNameList[i], fileOutputStream)) {
								LOGGER.warn("Could not access a file, " + fileNameList[i] + ".");
							}
						}
					} catch( Exception e ) {
						LOGGER.warn(e, e);
					} finally {
						// Each local file is closed within its own iteration, even when its
						// download fails.
						if (null != fileOutputStream) {
							try {
								fileOutputStream.close();
							}
							catch (IOException e) {
								LOGGER.warn(e, e);
							}
						}
					}
				}
			}

			client.logout();

		}
		catch (RuntimeException runtimeException) {
			LOGGER.warn(runtimeException, runtimeException);
			throw runtimeException;

		}catch (Exception e) {
			LOGGER.warn(e, e);
			throw e;
		}
		finally {
			destroyClient(client);
		}

	}
	/**
	 * Deletes the path only if it is a regular file, so directories and missing paths are ignored;
	 * a failed delete is only logged.
	 */
	protected static void deleteAllFile(File file) {
		if (file.isFile()) {
			if(LOGGER.isInfoEnabled()){
				LOGGER.info("delete..." + file);
			}
			if(!file.delete()){
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("File Delete Error!!" + file);
				}
			}
		}
	}

	/**
	 * Archives the regular files lying directly in errorLogTmpPath (subdirectories are skipped)
	 * into the given file's path plus ".zip", for example "/var/err" becomes "/var/err.zip".
	 * Errors are logged and not thrown.
	 */
	public void createZip(File file){

		String zipFilePath = file.getPath() + ".zip";

		try {
			List listPath = pathNames(new File(VDRSystem.getProperties().getProperty("errorLogTmpPath")));
			String[] strPath = new String[listPath.size()];
			int count = listPath.size();
			for (int i=0; i < count ; i++) {
				strPath[i] = (String) listPath.get(i);
			}

			createZip(zipFilePath, strPath);

		} catch(Exception e) {
			LOGGER.warn(e, e);
    	}
	}

	/**
	 * For each source, deleteLength becomes the length of its parent prefix, so entry names are
	 * relative to that parent. For example, "/tmp/err/a.log" (14 chars, name 5) gives 9 and the
	 * entry "a.log", while the directory "/tmp/err" gives 5 and entries such as "err/a.log". The
	 * zip stream is closed even on failure.
	 */
	public static void createZip(String dstPath, String[] srcPath) throws IOException {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(dstPath));
		try {
			for (int i = 0; i < srcPath.length; i++) {
				File f = new File(srcPath[i]);
				deleteLength = f.getPath().length() - f.getName().length();
				createZip(out, f);
			}
		} finally {
			out.close();
		}
	}

	/**
	 * Directories recurse into their children, so an empty directory adds no entry. Each file
	 * becomes one entry copied in 1024-byte chunks, and closeEntry runs even if reading fails.
	 */
	private static void createZip(ZipOutputStream out, File f) throws IOException {
		if (f.isDirectory()) {
			File files[] = f.listFiles();
			if (files == null) {
				LOGGER.warn(f.getAbsolutePath() + " is empty.");
			} else {
				for (int i = 0; i < files.length; i++) {
					createZip(out, files[i]);
				}
			}
		} else {

			ZipEntry ze = new ZipEntry(getEntryPath(f));
			out.putNextEntry(ze);

			byte[] b = new byte[1024];

			try (FileInputStream fis = new FileInputStream(f); BufferedInputStream bis = new BufferedInputStream(fis)) {

				int len;
				while ((len = bis.read(b, 0, 1024)) != -1) {
					out.write(b, 0, len);
				}
			} finally {
				out.closeEntry();
			}

		}
	}

	/**
	 * Each backslash becomes a slash, one character for one, so the length does not change and the
	 * prefix cut by deleteLength still lines up.
	 */
	private static String getEntryPath(File f) {
		return f.getPath().replaceAll("\\\\", "/").substring(deleteLength);
	}


	/**
	 * Collects only the regular files directly inside dir, as paths built from dir's own path; a
	 * dir that cannot be listed gives an empty list.
	 */
	private List pathNames(File dir) {
		File[] file = null;
		List fname = null;


		try {
			String[] childs = dir.list();
			if (childs == null) {
				fname = new ArrayList();
			} else {
				file = new File[childs.length];
				fname = new ArrayList();
				for (int i = 0;i < childs.length;i++) {
					String filepath = dir.getPath() + File.separator + childs[i];
					file[i] = new File(filepath);
					if (file[i].isFile()) {
						fname.add(file[i].getPath());
					}
				}
			}

		} catch(Exception e) {
			LOGGER.warn(e, e);
		}
		return fname;
	}

	/**
	 * Creates or truncates the local file, downloads into it and closes it even when the download
	 * fails.
	 */
	public void retrieveFile(String ftpPath, File file)
					throws IOException, NullPointerException{

		if(null == ftpPath || null == file){
			NullPointerException nullPointerException =
				new NullPointerException("Argument is null");
			LOGGER.error(nullPointerException, nullPointerException);
			throw nullPointerException;
		}
		if(LOGGER.isInfoEnabled()){
			LOGGER.info("Get [" + ftpPath + "] to [" + file.getPath() + "]");
		}

		FileOutputStream fileOutputStream = null;
		try{
			fileOutputStream = new FileOutputStream(file);
			this.retrieveFile(ftpPath, fileOutputStream);

		}finally{
			if(null != fileOutputStream){
				try {
					fileOutputStream.close();
				}catch (IOException e){
					LOGGER.warn(e, e);
				}
			}
		}
	}

	/**
	 * Same sequence as the stream download but with the upload account and storeFile; the caller
	 * still owns and closes the input stream.
	 */
	public void storeFile(String ftpPath, InputStream inputStream)
					throws IOException, NullPointerException{

		if(null == ftpPath || null == inputStream){
			NullPointerException nullPointerException =
				new NullPointerException("Argument is null");
			LOGGER.error(nullPointerException, nullPointerException);
			throw nullPointerException;
		}
		if(LOGGER.isInfoEnabled()){
			LOGGER.info("Put Stream to [" + ftpPath + "]");
		}

		FTPSClient client = null;
		try{
			client = this.createUploadClient();

			if (!client.setFileType(FTPSClient.BINARY_FILE_TYPE)) {
				throw new IOException(client.getReplyString());
			}

			if (!client.storeFile(ftpPath, inputStream)) {
				throw new IOException(client.getReplyString());
			}

			client.logout();
		}
		catch (Exception e) {
			LOGGER.warn(e, e);
			throw e;
		}
		finally {
			destroyClient(client);
		}
	}

	/**
	 * Opens the local file, uploads it through the stream variant and closes it even on failure.
	 */
	public void storeFile(String ftpPath, File file)
					throws IOException, NullPointerException{

		if(null == ftpPath || null == file){
			NullPointerException nullPointerException =
				new NullPointerException("Argument is null");
			LOGGER.error(nullPointerException, nullPointerException);
			throw nullPointerException;
		}
		if(LOGGER.isInfoEnabled()){
			LOGGER.info("Put [" + file.getPath() + "] to [" + ftpPath + "]");
		}

		FileInputStream fileInputStream = null;
		try{
			fileInputStream = new FileInputStream(file);
			this.storeFile(ftpPath, fileInputStream);

		}finally{
			if(null != fileInputStream){
				try {
					fileInputStream.close();
				}catch (IOException e){
					LOGGER.warn(e, e);
				}
			}
		}
	}

	/**
	 * Uses the upload account; returns true only when a name listed in targetDir equals fileName
	 * exactly. Null arguments, an empty listing or any error give false instead of an exception.
	 */
	public boolean isFileExist(String targetDir, String fileName){

		FTPSClient client = null;
		boolean exist = false;

		if ( targetDir == null || fileName == null ) {
			LOGGER.warn("Argument is null");
			return exist;
		}

		try {
			client  = this.createUploadClient();

			client.changeWorkingDirectory(targetDir);

			String[] fileList;

			fileList = client.listNames();

			if (fileList == null) {
				LOGGER.info("FileList is empty.");
				return exist;
			}

			for ( String file : fileList ) {
				LOGGER.info("File [" + file + "]");

				if ( fileName.equals(file) ) {
					LOGGER.info("File exist.");
					exist = true;
					break;
				}
			}

		}
		catch (IOException e) {
			LOGGER.warn(e, e);
		}
		catch (Exception e) {
			LOGGER.warn(e, e);
		}
		finally {
			destroyClient(client);
		}

		return exist;
	}

	/**
	 * A successful change into remotePath counts as the directory already existing; otherwise
	 * makeDirectory is tried. Returns true when the directory exists or was created, and false on
	 * a failed creation or any exception; only the null check throws.
	 */
	public boolean createDirectory(String remotePath)
							throws IOException, NullPointerException {

		if(null == remotePath){
			NullPointerException npException =
				new NullPointerException("Argument is null");
			LOGGER.error(npException, npException);
			throw npException;
		}

		boolean ret = false;

		FTPSClient client = null;
		try {
			client = this.createUploadClient();
			if (!client.setFileType(FTPSClient.BINARY_FILE_TYPE)) {
				throw new IOException(client.getReplyString());
			}

			boolean create = client.changeWorkingDirectory(remotePath);
			LOGGER.info(remotePath + "is [" + create + "]");
			if (!create) {
				if (!client.makeDirectory(remotePath)) {
					LOGGER.error("Create Failed. [" + remotePath + "]");
					return false;
				}
			}
			client.logout();
		}
		catch (Exception e) {
			LOGGER.warn(e, e);
			return false;
		}
		finally {
			destroyClient(client);

		}
		ret = true;

		return ret;
	}

	/**
	 * Returns the server's rename result; failures are logged and rethrown.
	 */
	public boolean renameFile(String fromFileName, String toFileName)
							throws IOException, NullPointerException {

		boolean ret = false;
		FTPSClient client = null;
		try {
			client = this.createUploadClient();

			if (!client.setFileType(FTPSClient.BINARY_FILE_TYPE)) {
				throw new IOException(client.getReplyString());
			}

			ret = client.rename(fromFileName, toFileName);
			client.logout();

		}
		catch (Exception e) {
			LOGGER.warn(e, e);
			throw e;

		}
		finally {
			destroyClient(client);
		}

		return ret;
	}

	/**
	 * Returns the server's delete result; failures are logged and rethrown.
	 */
	public boolean deleteServerFile(String filePath)
							throws IOException, NullPointerException {
		boolean ret = false;
		FTPSClient client = null;
		try {
			client = this.createUploadClient();

			if (!client.setFileType(FTPSClient.BINARY_FILE_TYPE)) {
				throw new IOException(client.getReplyString());
			}
			ret = client.deleteFile(filePath);
			client.logout();
		}
		catch (Exception e) {
			LOGGER.warn(e, e);
			throw e;
		}
		finally {
			destroyClient(client);
		}

		return ret;
	}
}
