/*
 * Holds one diamond-flow record and turns it into an ordered list of label and value rows for a
 * detail view. formatList picks a builder by secondProduceType. Most builders first add a row that
 * carries produceObjectId and a type string, then a time row from createTime. They then append the
 * shared tradeData rows: the order number and the remaining balance. The builders only read fields
 * and each call returns a new list, so formatList can be called repeatedly in any order.
 */
package com.tornerex.brileren.ui.personal.entity

import java.math.BigDecimal

/**
 * Every field is nullable with a null default, so a record missing fields still builds, and the
 * rows then carry null where a field is absent.
 */
data class ScoreDetailEntity(
    val createTime: String? = null,//时间
    val flowType: Int? = null,//流动类型
    val icon: String? = null,//图标
    val id: String? = null,
    val integral: Int? = null,//客钻
    val isDelete: Int? = null,//是否删除
    val orderNo: String? = null,//单号
    val orderType: String? = null,//订单类型
    val payType: String? = null,//支付方式
    val payAmount: Int? = null,//支付金额
    val produceObjectId: String? = null,//关联对象id
    val produceObjectType: String? = null,//关联对象类型
    val produceTitle: String? = null,
    val produceType: Int? = null,
    val refundFlowId: String? = null,
    val refundIntegral: Int? = null,
    val refundTime: String? = null,
    val relevancyUserId: String? = null,
    val secondProduceType: Int? = null,//二级流水类型，决定详情展示内容
    val surplusIntegral: Int? = null,//使用后余额
    val updateTime: String? = null,//更新时间
    val userId: String? = null
) {
    /**
     * A null or unlisted secondProduceType falls to else and gives an empty list instead of an
     * error. For example, 1053 goes to signInActivityData, which gives a link row, a participation
     * time row and the two trade rows, four rows in all.
     */
    fun formatList(): List<FormatScoreDetailItemEntity> {
        return when (secondProduceType) {
            1041 -> redEnvelopeRefundData()//1041红包退款
            1091 -> redEnvelopeOutComeData()//1091发红包
            // 1081 builds exactly the same rows as 1091, including the sending-time label.
            1081 -> redEnvelopeOutComeData()
            1031 -> redEnvelopeIncomeData()
            1131 -> inviteNewUserData()//1131邀请新用户的奖励
            1021 -> chargeData()//1021 充值
            1051, 1053 -> signInActivityData()
            1101, 1103 -> publishAdData()
            1102 -> publishAdRefundData()
            1052 -> joinActivityData()
            1061 -> joinAdData()
            1071 -> graffitiIncomeData()
            1011 -> bindDeviceData()
            1121 -> unlockGraffitiData()
            1111 -> rewardGraffitiData()
            1141, 1142 -> dynamicData()
            else -> emptyList()
        }
    }

    // 新用户奖励
    private fun inviteNewUserData(): List<FormatScoreDetailItemEntity> {
        return mutableListOf<FormatScoreDetailItemEntity>().apply {
            // Only a time row comes before the trade rows here; this type gets no link row.
            add(FormatScoreDetailItemEntity("邀新时间", createTime))
            addAll(tradeData())
        }
    }

    // 绑定设备
    private fun bindDeviceData(): List<FormatScoreDetailItemEntity> {
        return mutableListOf<FormatScoreDetailItemEntity>().apply {
            // The device row shows produceObjectId as its plain value rather than passing it as a
            // link argument.
            add(FormatScoreDetailItemEntity("设备编号", produceObjectId))
            add(FormatScoreDetailItemEntity("绑定时间", createTime))
            addAll(tradeData())
        }
    }

    // 打赏涂鸦
    private fun rewardGraffitiData(): List<FormatScoreDetailItemEntity> {
        return mutableListOf<FormatScoreDetailItemEntity>().apply {
            add(FormatScoreDetailItemEntity("作品详情", "", "查看", produceObjectId, produceObjectType))
            add(FormatScoreDetailItemEntity("打赏时间", createTime))
            addAll(tradeData())
        }
    }

    // 解锁涂鸦
    private fun unlockGraffitiData(): List<FormatScoreDetailItemEntity> {
        return mutableListOf<FormatScoreDetailItemEntity>().apply {
            add(FormatScoreDetailItemEntity("作品详情", "", "查看", produceObjectId, produceObjectType))
            add(FormatScoreDetailItemEntity("解锁时间", createTime))
            addAll(tradeData())
        }
    }

    // 作品收入
    private fun graffitiIncomeData(): List<FormatScoreDetailItemEntity> {
        return mutableListOf<FormatScoreDetailItemEntity>().apply {
            add(FormatScoreDetailItemEntity("作品详情", "", "查看", produceObjectId, produceObjectType))
            add(FormatScoreDetailItemEntity("收入时间", createTime))
            addAll(tradeData())
        }
    }

    // 充值
    private fun chargeData(): List<FormatScoreDetailItemEntity> {
        return mutableListOf<FormatScoreDetailItemEntity>().apply {
            // The amount in fen is shown in yuan, so a payAmount of 1999 shows as "19.99元", and a
            // null amount shows as "0元".
            add(FormatScoreDetailItemEntity("支付金额", "${BigDecimal(payAmount ?: 0).movePointLeft(2).stripTrailingZeros().toPlainString()}元"))
            add(FormatScoreDetailItemEntity("支付时间", createTime))
            // payType is shown as received, with no mapping to a display name.
            add(FormatScoreDetailItemEntity("支付方式", payType))
            addAll(tradeData())
        }
    }

    /**
     * 签到活动
     */
    private fun signInActivityData(): List<FormatScoreDetailItemEntity> {
        return mutableListOf<FormatScoreDetailItemEntity>().apply {
            add(FormatScoreDetailItemEntity("活动详情", "", "查看", produceObjectId, produceObjectType))
            add(FormatScoreDetailItemEntity("参与时间", createTime))
            addAll(tradeData())
        }
    }

    /**
     * 活动
     */
    private fun joinActivityData() = mutableListOf<FormatScoreDetailItemEntity>().apply {
        add(FormatScoreDetailItemEntity("活动详情", "", "查看", produceObjectId, produceObjectType))
        add(FormatScoreDetailItemEntity("参与时间", createTime))
        addAll(tradeData())
    }

    /**
     * 互助
     */
    private fun joinAdData() = mutableListOf<FormatScoreDetailItemEntity>().apply {
        // The fixed string "otherAd" is passed in place of produceObjectType, as in publishAdData,
        // while publishAdRefundData passes "myAd". The fifth argument therefore depends on the
        // branch, not on the record's own type field.
        add(FormatScoreDetailItemEntity("互助详情", "", "查看", produceObjectId, "otherAd"))
        add(FormatScoreDetailItemEntity("参与时间", createTime))
        addAll(tradeData())
    }

    /**
     * 发布互助
     */
    private fun publishAdData() = mutableListOf<FormatScoreDetailItemEntity>().apply {
        add(FormatScoreDetailItemEntity("互助详情", "", "查看", produceObjectId, "otherAd"))
        add(FormatScoreDetailItemEntity("发布时间", createTime))
        addAll(tradeData())
    }

    /**
     * 发布互助退回
     */
    private fun publishAdRefundData() = mutableListOf<FormatScoreDetailItemEntity>().apply {
        add(FormatScoreDetailItemEntity("互助详情", "", "查看", produceObjectId, "myAd"))
        add(FormatScoreDetailItemEntity("退回时间", createTime))
        addAll(tradeData())
    }

    /**
     * 动态消耗
     */
    private fun dynamicData(): List<FormatScoreDetailItemEntity> {
        return mutableListOf<FormatScoreDetailItemEntity>().apply {
            add(FormatScoreDetailItemEntity("动态详情", "", "查看", produceObjectId, produceObjectType))
            add(FormatScoreDetailItemEntity("赞赏时间", createTime))
            addAll(tradeData())
        }
    }

    /**
     * [红包退款]（产生流水类型：1041）
     */
    private fun redEnvelopeRefundData() =
        mutableListOf<FormatScoreDetailItemEntity>().apply {
            // Unlike the other builders, this one does not call tradeData. It writes the
            // order-number and balance rows itself, labelling the number as the refund number. It
            // then ends with a row for the original order, which carries produceObjectId and
            // "originOrder".
            add(FormatScoreDetailItemEntity("退款时间", createTime))
            add(FormatScoreDetailItemEntity("退款单号", orderNo, "复制", null, "copy"))
            add(FormatScoreDetailItemEntity("钻石余额", "$surplusIntegral"))
            add(
                FormatScoreDetailItemEntity(
                    "原订单",
                    "",
                    "查看原订单",
                    produceObjectId,
                    "originOrder"
                )
            )
        }

    /**
     * [接收红包]（产生流水类型：1031）
     */
    private fun redEnvelopeIncomeData() = mutableListOf<FormatScoreDetailItemEntity>().apply {
        // Receiving and sending red envelopes build the same link row; only the time label that
        // follows differs.
        add(
            FormatScoreDetailItemEntity("红包详情", "", "查看", produceObjectId, produceObjectType)
        )
        add(FormatScoreDetailItemEntity("收款时间", createTime))
        addAll(tradeData())
    }

    /**
     * [发送红包]（产生流水类型：1081、1091）
     */
    private fun redEnvelopeOutComeData() = mutableListOf<FormatScoreDetailItemEntity>().apply {
        add(
            FormatScoreDetailItemEntity("红包详情", "", "查看", produceObjectId, produceObjectType)
        )
        add(FormatScoreDetailItemEntity("发送时间", createTime))
        addAll(tradeData())
    }

    /**
     * 交易数据
     */
    private fun tradeData(): MutableList<FormatScoreDetailItemEntity> {
        // A new list is built on each call, so a builder's addAll copies rows in without sharing a
        // list with other builders. With orderNo "A1" and surplusIntegral 50, it yields a 交易单号 row
        // for "A1" with the 复制 text and "copy" type, then a 钻石余额 row with value "50".
        return mutableListOf<FormatScoreDetailItemEntity>().apply {
            add(FormatScoreDetailItemEntity("交易单号", orderNo, "复制", null, "copy"))
            add(FormatScoreDetailItemEntity("钻石余额", "$surplusIntegral"))
        }
    }
}
