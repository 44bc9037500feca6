/*
 * Collects files or directories found under a folder into a list that lasts across calls.
 * listFiles runs search and then returns an array of everything collected so far; clear empties
 * the list. search walks depth-first, adding a subdirectory's contents before the subdirectory
 * itself.
 */
package jp.co.obsarex.vdr.ui.common;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * ディレクトリ以下のファイル・ディレクトリを検索する。
 * 検索結果はclear()を呼ぶまで蓄積され、listFilesは蓄積したすべてを返す。
 */
public class FileSearch {

	/** ファイルのみ */
	private static final int TYPE_FILE = 2;
	/** ディレクトリのみ */
	private static final int TYPE_DIR = 3;

	/** 蓄積した検索結果 */
	private final List<File> fileList = new ArrayList<File>();

	/**
	 * ディレクトリ以下を検索し、これまでの結果に加える。
	 * ディレクトリは中身の後に並ぶので、先頭から削除できる。
	 * @param dirPath 検索するディレクトリ
	 * @param namePattern 使わない(呼び出し元はnullを渡す)
	 * @param type 2:ファイルのみ 3:ディレクトリのみ
	 * @param recursive サブディレクトリも検索するか
	 * @return 蓄積した検索結果
	 */
	public File[] listFiles(String dirPath, String namePattern, int type, boolean recursive) {
		// namePattern is not used. The result also holds entries from earlier calls unless clear
		// was called in between.
		search(new File(dirPath), type, recursive);
		return fileList.toArray(new File[fileList.size()]);
	}

	/** dir以下でtypeに合うものを検索結果に加える。 */
	private void search(File dir, int type, boolean recursive) {
		File[] files = dir.listFiles();
		// listFiles returns null for a path that is not a directory or cannot be read, and such a
		// path adds nothing without an error.
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			boolean isDir = file.isDirectory();
			// Recursing before adding puts a directory's contents ahead of it, so deleting in
			// result order empties each directory first.
			if (isDir && recursive) {
				search(file, type, recursive);
			}
			// A type other than 2 or 3 adds nothing, though with recursive set the walk still
			// visits every subdirectory.
			if ((type == TYPE_FILE && !isDir) || (type == TYPE_DIR && isDir)) {
				fileList.add(file);
			}
		}
	}

	/**
	 * 蓄積した検索結果を消す。
	 */
	public void clear() {
		fileList.clear();
	}
}
