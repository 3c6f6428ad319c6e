/*
 * Holds one video's duration, file path, title, size and ID, and is not Serializable.
 */
package com.zenratix.football.ui.bean;

public class VideoEntity {
	 public int duration;
	 public String filePath;//文件路径
	 public String title;
	 public int size;
	 public int ID;
}
