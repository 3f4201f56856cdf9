// Stand-in for the game box app's bean (a class of another app): the SDK only checks
// "instanceof ItemsDTO" and forwards such values as Serializable intent extras.
package com.gznb.game.bean;

import java.io.Serializable;

public class HomeChatCommunityBean {

    public static class ItemsDTO implements Serializable {
    }
}
