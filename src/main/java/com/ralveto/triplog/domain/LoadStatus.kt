package com.ralveto.triplog.domain

/**
 * 运单状态
 * */
enum class LoadStatus constructor(val nameStr: String) {
    Draft("Draft"), //草稿
    Canceled("Canceled"), //取消

    Assigned("Assigned"),
    Accepted("Accepted"),
    Denied("Denied"),

    /**
     * nameStr holds the display text. It differs from the constant name only for PickedUp and
     * DroppedOff, which contain a space.
     */
    PickedUp("Picked Up"), //运输阶段
    DroppedOff("Dropped Off"),
    Attention("Attention"),//异常

    //Load complete
    Completed("Completed"), //完成

    Submitted("Submitted"),

    Approved("Approved"), //批准

    Rejected("Rejected"), //驳回
    Invoiced("Invoiced"), //开发票
    Paid("Paid"),//支付
    Refused("Refused"),//拒单
    ;

}
