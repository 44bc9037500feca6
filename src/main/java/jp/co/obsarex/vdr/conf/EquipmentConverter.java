/*
 * Loads the equipment definition XML into a DOM document, builds a tree of category, brand, type
 * number and dataName wrappers from it, and writes the document back out. importXML must run
 * before the other methods, since parseCategories, createAndAddCategory and exportXML read the
 * held document. The wrappers keep references to live elements of that document, so edits made
 * through them change what exportXML writes. categoryMap, keyed by category id, holds only the
 * categories kept by parsing.
 */
package jp.co.obsarex.vdr.conf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class EquipmentConverter {
	
	private static final Logger LOGGER =
		Logger.getLogger(EquipmentConverter.class);
	
	/**
	 * Null until an import succeeds and again after releaseDocument; isImported reports which.
	 */
	private Document equipDocument;
	
	/**
	 * A TreeMap, so getCategories returns categories sorted by id as strings; for example "10"
	 * sorts before "9".
	 */
	private Map<String, EquipmentCategory> categoryMap;
	
	/**
	 * コンストラクタ
	 */
	public EquipmentConverter() {
		this.equipDocument = null;
		this.categoryMap = new TreeMap<String, EquipmentCategory>();
	}
	
	/**
	 * XMLをインポートし、解析する。<br>
	 * フィールドequipDocumentをインポートしたドキュメントに置き換える。
	 * @param is
	 *          入力ストリーム
	 * @throws SAXException
	 *          XMLの解析にエラーが発生した場合
	 * @throws IOException
	 *          入力時にエラーが発生した場合
	 */
	public void importXML(InputStream is)
	throws SAXException, IOException {
		DocumentBuilderFactory factory =
			DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		try
		{
			// 外部エンティティを読み込まない
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder = factory.newDocumentBuilder();
		}
		catch (ParserConfigurationException e)
		{
			LOGGER.error(e,e);
		}

		// A parse error throws before this assignment, so the previous document stays in place;
		// categories are rebuilt only after a successful parse.
		this.equipDocument =
			builder.parse(is);
		
		this.parseCategories();
	}
	
	/**
	 * XMLファイルをインポートし、解析する。<br>
	 * フィールドequipDocumentをインポートしたドキュメントに置き換える。
	 * @param file
	 *          入力XMLファイル
	 * @throws NullPointerException
	 *          引数が null
	 * @throws SAXException
	 *          XMLの解析にエラーが発生した場合
	 * @throws IOException
	 *          入力時にエラーが発生した場合
	 */
	public void importXML(File file)
	throws NullPointerException, SAXException, IOException {
		if (null == file) {
			NullPointerException e =
				new NullPointerException("Argument is null");
			LOGGER.error(e,e);
			throw e;
		}
		
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Equipment import from file."
				+ " [File:" + file.getPath() + "]");
		}
		
		// インポート停止時に元に戻すため現在保持している設定を保持する
		Map<String, EquipmentCategory> holdCategoryMap = this.categoryMap;
        // A fresh map is installed so that the clear in parseCategories does not empty the saved
        // one; on a SAX or IO failure the saved map is put back.
        this.categoryMap = new TreeMap<String, EquipmentCategory>();

		InputStream is = null;
		try {
			is =
				new FileInputStream(file);
			this.importXML(is);
		}
		catch (SAXException se) {
			// インポート中に例外が発生した場合は、元の設定に戻す
			this.categoryMap = holdCategoryMap;
			
			throw se;
		}
		catch (IOException ioe) {
			// インポート中に例外が発生した場合は、元の設定に戻す
			this.categoryMap = holdCategoryMap;
			throw ioe;
		}
		finally {
			// Closes the file on both success and failure.
			if (null != is) {
				is.close();
			}
		}
	}
	
	/**
	 * XMLにエクスポートする。
	 * @param os
	 *          出力ストリーム
	 * @throws TransformerException
	 *          出力時にエラーが発生した場合
	 */
	public void exportXML(OutputStream os)
	throws TransformerException {
		
		Transformer trans = null;
		try {
			trans =
				TransformerFactory.newInstance().newTransformer();
		}
		catch (TransformerConfigurationException e) {
			LOGGER.warn("exportXML : ", e);
			throw e;
		}
		
		// Only the layout is changed; the DOM is written as it stands, including nodes added
		// through the wrappers.
		trans.setOutputProperty(OutputKeys.INDENT, "yes");
		
		Source source =
			new DOMSource(this.equipDocument);
		Result result =
			new StreamResult(os);
		
		trans.transform(source, result);
	}
	
	/**
	 * XMLファイルにエクスポートする。
	 * @param file
	 *          出力ファイル
	 * @throws NullPointerException
	 *          引数が null
	 * @throws IOException
	 *          出力時にエラーが発生した場合
	 * @throws TransformerException
	 *          出力時にエラーが発生した場合
	 */
	public void exportXML(File file)
	throws IOException, TransformerException {
		if (null == file) {
			NullPointerException e =
				new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}
		
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Equipment export to file. [File:"
				+ file.getPath() + "]");
		}
		
		OutputStream os = null;
		try {
			os =
				new FileOutputStream(file);
			this.exportXML(os);
		}
		finally {
			if (null != os) {
				os.close();
			}
		}
	}
	
	/**
	 * フィールドequipDocumentを解析し、解析結果をフィールドcategoryMapに設定する。
	 */
	public void parseCategories() {
		// Clearing first drops categories that came from a previous document.
		this.categoryMap.clear();
		
		// getElementsByTagName matches descendants at any depth in document order, so a category
		// element nested anywhere under the root is found.
		NodeList categories =
			this.equipDocument.getDocumentElement().getElementsByTagName("category");
		
		int categoryCount =
			categories.getLength();
		for (int i = 0; i < categoryCount; i++) {
			Node catNode = categories.item(i);
			if (Node.ELEMENT_NODE != catNode.getNodeType()) {
				continue;
			}
			
			Element ec = (Element) catNode;
			
			EquipmentCategory category =
				new EquipmentCategory(ec);
			
			NodeList brands =
				ec.getElementsByTagName("brand");
			int brandCount =
				brands.getLength();
			for (int brCount = 0; brCount < brandCount; brCount++) {
				Node brandNode = brands.item(brCount);
				if (Node.ELEMENT_NODE != brandNode.getNodeType()) {
					continue;
				}
				
				Element eb = (Element) brandNode;
				
				EquipmentBrand brand =
					new EquipmentBrand(category, eb);
				
				NodeList typeNos =
					eb.getElementsByTagName("typeNo");
				int typeNoCount =
					typeNos.getLength();
				for (int typeCount = 0; typeCount < typeNoCount; typeCount++) {
					Node typeNoNode = typeNos.item(typeCount);
					if (Node.ELEMENT_NODE != typeNoNode.getNodeType()) {
						continue;
					}
					
					Element et = (Element) typeNoNode;
					
					EquipmentTypeNo typeNo =
						new EquipmentTypeNo(brand, et);
					
					NodeList outputs =
						et.getElementsByTagName("dataName");
					int outCount =
						outputs.getLength();
					for (int m = 0; m < outCount; m++) {
						Node outNode = outputs.item(m);
						if (Node.ELEMENT_NODE != outNode.getNodeType()) {
							continue;
						}
						
						Element de = (Element) outNode;
						
						EquipmentContext con =
							new EquipmentContext(typeNo, de);
						
						typeNo.addContext(con);
					}
					
					// Only type numbers with at least one accepted dataName are attached; one
					// whose dataName elements all name an unknown interface is dropped.
					if (0 < typeNo.getAllContext().length) {
						brand.addTypeNo(typeNo);
					}
				}
				
				// A brand is kept only if it holds a kept type number, and a category only if it
				// holds a kept brand, so empty branches never reach the map.
				if (0 < brand.getAllTypeNo().length) {
					category.addBrand(brand);
				}
			}
			
			if (0 < category.getAllBrand().length) {
				// A later category with the same id replaces the earlier one in the map.
				this.categoryMap.put(category.getId(), category);
			}
		}
	}
	
	public EquipmentCategory[] getCategories() {
		// Returns a new array on each call; changing it leaves the map unchanged.
		return this.categoryMap.values().toArray(new EquipmentCategory[0]);
	}
	
	/**
	 * Documentオブジェクトを解放する。
	 * <code>importXML(InputStream)</code>メソッド
	 * で読み込んだものを解放。
	 */
	public void releaseDocument() {
		// Only the document is dropped; categoryMap and the wrappers still hold its elements, so
		// getCategories keeps returning them.
		this.equipDocument = null;
	}
	
	/**
	 * フィールドequipDocumentを返す。
	 * @return フィールドequipDocument
	 */
	public Document getDocument() {
		return this.equipDocument;
	}
	
	public boolean hasCategory(String id) {
		return this.categoryMap.containsKey(id);
	}
	
	/**
	 * The new category element is added to the document but not to categoryMap, so hasCategory and
	 * getCategory do not see it until parseCategories runs again; with no document held this
	 * throws NullPointerException.
	 */
	public EquipmentCategory createAndAddCategory(String id) {
		Element root = this.equipDocument.getDocumentElement();
		Element catNode = this.equipDocument.createElement("category");
		catNode.setAttribute("id", id);
		
		root.appendChild(catNode);
		
		return new EquipmentCategory(catNode);
	}
	
	public EquipmentCategory getCategory(String id) {
		return this.categoryMap.get(id);
	}
	
	public boolean isImported() {
		return null != this.equipDocument;
	}
}
