package com.zw.stream.entity.f3.message;

import java.io.Serializable;

import lombok.Data;

/**
 * Description of a received message: reissue 0 online, 1 supplementary, 2 other.
 */
@Data
public class MsgDesc implements Serializable {

    private static final long serialVersionUID = 1820635541277165013L;

    /**
     * Null until set; nothing here limits it to 0, 1 or 2.
     */
    private Integer reissue;
}
