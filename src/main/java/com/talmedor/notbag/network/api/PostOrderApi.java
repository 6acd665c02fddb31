package com.talmedor.notbag.network.api;

/**
 * @desc 发起订单
 */
public class PostOrderApi {
}
