/*
 * Contract for entities that fill their own public fields from a JSON string.
 */
package com.master.common.https.entity;

import org.json.JSONException;

/**
 * JSON转实体接口
 */

public interface BaseEntity {

    void fromJson(String json) throws JSONException;
}
