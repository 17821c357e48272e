// Stand-in for the Umeng Push SDK's message (com.umeng.message.entity), written for this project:
// the key/value extras of a pushed message.
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    public Map<String, String> extra;
}
