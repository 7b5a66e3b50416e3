/*
 * One home-screen tile as the menu list call returns it.
 */
package com.dalbenia.rahul.model;

/**
 * Parsed by Gson from each item of the GetMenuList answer; the setters for name, title and status
 * let the app change a tile after parsing.
 */
public class MenuModelClass {

    private int menuId;
    private String menuName;
    private String menuTitle;
    /**
     * May be absolute or relative; Utility.formURL keeps absolute URLs and joins relative ones to
     * the stored school address.
     */
    private String redirectURL;
    private String webViewURL;
    private String favouriteIconURL;
    private boolean menuStatus;

    public int getMenuId() {
        return menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public void setMenuTitle(String menuTitle) {
        this.menuTitle = menuTitle;
    }

    public String getRedirectURL() {
        return redirectURL;
    }

    public String getWebViewURL() {
        return webViewURL;
    }

    public String getFavouriteIconURL() {
        return favouriteIconURL;
    }

    public void setMenuStatus(boolean menuStatus) {
        this.menuStatus = menuStatus;
    }
}
