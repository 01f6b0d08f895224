package com.app.model.protocol;

import com.app.model.protocol.bean.Gift;

import java.util.List;

/**
 * The gifts that can be sent, with their prices in diamonds.
 */
public class GiftListP extends BaseProtocol {
    /**
     * The whole gift list arrives in one answer; it is not paged.
     */
    public List<Gift> gifts;

    public List<Gift> getGifts() {
        return gifts;
    }
}
