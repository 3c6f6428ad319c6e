// Stand-in for Umeng's com.umeng.message.entity.UMessage: a pushed message, its title and text and
// the key/value pairs its sender added.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public String title = "";
    public String text = "";
    public Map<String, String> extra = new HashMap<String, String>();
}
