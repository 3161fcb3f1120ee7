/*
 * Callbacks a host provides to intro pages; each page move passes the sender's tag.
 */
package com.selbelix.thevoiceoftheworld;

public interface OnIntroNavListener{

	void toFirst(String from);
	void toSecond(String from);
	void toThird(String from);
	void done(boolean skipIntro);
}
