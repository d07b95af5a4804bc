/*
 * Splits a string into pages of fixed-width lines and draws one page at a time, character by
 * character. wrapText derives the layout from the width of a wide CJK glyph in the small system
 * font and stores each page as a substring. paint depends on the font, metrics and current page
 * that wrapText sets, so wrapText must run first. nextPage and prevPage move between the stored
 * pages.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextPager {
	/** 当前页码和总页数*/
	private int pageIndex;
	/**
	 * pageCount holds the last valid page index rather than the number of pages: a single page
	 * gives 0.
	 */
	private int pageCount;
	
	/** 文本页面容器 */
	private Vector pages = new Vector();
	/** 文本字体 */
	private Font font;
	
	/** 文本排版 */
	private int charWidth;
	private char cr = '\n';
	private int lineCount;
	private int lineMaxC;
	private int disX;
	private int disY;
	
	private int pos = 0;
	private int start = 0;
	private int end = 0;
	
	private String text;
	private String currentPage;
	
	public TextPager() {
	}
	
	/** 文本排版，创建分页 */
	public final void wrapText(String text,int width,int height) {
		pages.removeAllElements();
		pageIndex = 0;
		pageCount = 0;
		pos=0;
		start=0;
		end=0;
		//创建页面，排版造字，分隔文字
		this.text = text;
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		charWidth = font.charWidth('国');
		// Every character is given the width of that glyph. For example, 116 px with a 12 px glyph
		// gives 9 per line and disX = (116 - 108) / 2 = 4.
		this.lineMaxC = (width/charWidth);
		disX = (width - charWidth*lineMaxC) / 2;
		// The height argument is not used: page height is fixed at 146, with lines spaced
		// charWidth + 2 apart.
		int itemHeight = 146;
		this.lineCount = (itemHeight/(charWidth+2));
		disY = (itemHeight - (charWidth+2)*lineCount) / 2;
		// Each pass builds one page of up to lineCount lines, each of up to lineMaxC characters. A
		// newline ends its line early and stays in the page text so paint breaks there too.
		while (true) {
			start = pos;
			lines:
			for (int i = 0; i < this.lineCount; i++) {
				 // 初始化一行字的变量
		        for (int j = 0; j < this.lineMaxC; ++j) {
		        	// 到达最后一个字符退出循环
		        	if(pos>=this.text.length()){
		        		end = pos;
		        		break lines;
		        	}
		            // 如果读到回车就跳出循环到下一行显示
		            if (this.text.charAt(pos) == this.cr) {
		            	++pos;
		                break;
		            }
		            ++pos;
		        }
			}
			// 在字符串中取出放在容器中
			end = pos;
			pages.addElement(this.text.substring(start, end));
			// 如果 到达最后一个字符，则退出
			if(pos==this.text.length()){
				break;
			}
			++pageCount;
		}
		currentPage = (String)pages.elementAt(0); 
		System.out.println(currentPage.length());
		System.out.println(pageIndex + "    " + pageCount);
	}	
	
	/** 画文本页 */
	public final void paint(Graphics g, int x, int y) {
		g.setColor(0xffffff);
		g.setFont(font);
		int k = 0;
		// 开始
		for (int i = 0; i < this.lineCount; ++i) {
			// 对一行的字符进行画图
			for (int j = 0; j < this.lineMaxC; ++j) {
				// 判断用完所有字符没有
				if(k < this.currentPage.length()){
					// 读到回车退出
		            if (this.currentPage.charAt(k) == this.cr) {
		                ++k;
		                break;
		            }
					// Line i is drawn at y + disY + i * (charWidth + 2), the same spacing wrapText
					// used to count lines.
					g.drawChar(this.currentPage.charAt(k), x+disX + j * charWidth, y+disY + i * (charWidth+2), Graphics.TOP|Graphics.LEFT);
		            ++k;
				}
        	} 
		}
	}
	
	/** 下一页 */
	public final void nextPage() {
		// Because pageCount is the last index, this stops at the final page.
		if(this.pageIndex < this.pageCount){
			this.pageIndex++;
			// 显示下一页，从容器中取出
			currentPage = (String)this.pages.elementAt(pageIndex);
		}
	}
	/** 上一页 */
	public final void prevPage() {
		if(this.pageIndex > 0){
			this.pageIndex--;
			// 显示上一页，从容器中取出
			currentPage = (String)this.pages.elementAt(this.pageIndex);
		}
	}
}
