package com.zw.stream.entity.f3.message;

import java.io.Serializable;

import lombok.Data;

/**
 * A record routed to a client's side output.
 */
@Data
public class RecordEntity implements Serializable {

    /**
     * Fixed, so serialized instances stay readable when the class changes.
     */
    private static final long serialVersionUID = -4378226735612278921L;
}
