/*
 * Common Serializable base for models such as FriendModel and IconInfo.
 */
package com.brameza.xuepay.tust.model;

import java.io.Serializable;

public abstract class BaseModel implements Serializable {
    private static final long serialVersionUID = -2930987581588534236L;

}
