/*
 * Plain holder for a browser link: its name, URL, creation value and an int selection flag, all
 * taken from the only constructor.
 */
package com.bramerel.vault.calculator.model;

public class Browser_Model {

    public String browser_link_Name;
    public String browser_link_Url;
    public long   browser_link_Created;
    public int    browser_link_Selected;


    public Browser_Model(String browser_link_Name, String browser_link_Url, long browser_link_Created,int browser_link_Selected) {
        this.browser_link_Name = browser_link_Name;
        this.browser_link_Url = browser_link_Url;
        this.browser_link_Created = browser_link_Created;
        this.browser_link_Selected = browser_link_Selected;

    }
}
