/*
 * Declares whether an object can currently share and the method that shares it.
 */
package wyb.wykj.com.wuyoubao.custom;

public interface Shareable {
	public boolean shareable();
	public void share();
}
