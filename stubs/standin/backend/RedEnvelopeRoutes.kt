/*
 * Stand-in backend endpoints of red envelopes (see LocalBackend.kt): send one from the sender's diamonds (the
 * "integral" of the account row in table "user"), open it, its detail and who took how much. Envelopes are rows
 * of table "red_packet" in the shape of the app's RedEnvelopeEntity; takes are rows of "red_packet_receive" in
 * the shape of RedEnvelopeReceivedRecord. The limits are the backend's settings (table "red_packet_limit"); the
 * people of a group are the rows of table "club_member" with its clubImId. A sent envelope's message is posted into
 * its chat in the IM cloud stand-in (ImCloud), from the sender's account (the user row's imAccountId).
 */
package standin.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.netease.nimlib.cloud.ImCloud
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import java.math.BigDecimal
import kotlin.random.Random

object RedEnvelopeRoutes {
    fun register() {
        // MaxLimitRequest {clubImId}: MaxLimitResponse {number, singleNumber, userNumber}
        LocalBackend.route("red/packet/max") { call ->
            call.user()
            val limit = limit(call.store)
            val club = call.string("clubImId")
            JsonObject().apply {
                addProperty("number", limit.get("number").asString)
                addProperty("singleNumber", limit.get("singleNumber").asString)
                addProperty("userNumber", if (club == null) 0 else members(call.store, club))
            }
        }
        // CreateRedEnvelopeRequest: the diamonds leave the sender's balance; code 201 when it is short. The envelope's
        // message goes into the chat it was sent in, from the sender (the app posts none itself)
        LocalBackend.route("red/packet/add") { call ->
            val me = call.user()
            val total = call.require("packetTotalIntegral").toBigDecimal()
            val count = call.require("packetNum").toInt()
            val type = call.require("packetType")
            if (count <= 0 || total < BigDecimal(count)) throw BackendError(500, "红包金额不正确")
            val balance = me.get("integral")?.asBigDecimal ?: BigDecimal.ZERO
            if (balance < total) throw BackendError(201, "钻石余额不足")
            me.addProperty("integral", balance - total)
            val packet = call.store.insert("red_packet", JsonObject().apply {
                addProperty("userId", me.get("id").asString)
                addProperty("avatar", me.get("avatar")?.asString ?: "")
                addProperty("nickname", me.get("nickname")?.asString ?: "")
                addProperty("title", (me.get("nickname")?.asString ?: "") + "的红包")
                addProperty("packetContent", call.string("packetContent") ?: "")
                addProperty("packetNum", count)
                addProperty("packetTotalIntegral", total.toInt())
                addProperty("packetType", type)
                addProperty("receiveObjectId", call.require("receiveObjectId"))
                addProperty("receiveObjectType", call.string("receiveObjectType") ?: "user")
                addProperty("receiveIntegral", 0)
                addProperty("receiveNum", 0)
                addProperty("status", "receive")
            })
            post(me, packet)
            packet.get("id").asString
        }
        // RedEnvelopeDetailRequest {packetId}: the envelope as the caller sees it
        LocalBackend.route("red/packet/details") { call ->
            val me = call.user()
            val packet = packet(call)
            packet.deepCopy().apply {
                val mine = take(call.store, packet, me.get("id").asString)
                addProperty("receiveStatus", if (mine != null) "has_receive" else "no_receive")
                if (mine != null) addProperty("userIntegral", mine.get("userIntegral").asInt) else remove("userIntegral")
            }
        }
        // RedEnvelopeReceiveRequest {packetId}: OpenRedEnvelopeResponse {status, receiveStatus, userIntegral}
        LocalBackend.route("red/packet/receive") { call ->
            val me = call.user()
            val myId = me.get("id").asString
            val packet = packet(call)
            val taken = take(call.store, packet, myId)
            val left = packet.get("packetNum").asInt - packet.get("receiveNum").asInt
            val exclusive = packet.get("packetType").asString == "exclusive"
            if (taken == null && packet.get("status").asString == "receive" &&
                !(exclusive && packet.get("userId").asString == myId)
            ) {
                val rest = packet.get("packetTotalIntegral").asInt - packet.get("receiveIntegral").asInt
                val amount = when {
                    left == 1 -> rest
                    packet.get("packetType").asString == "luck" -> Random.nextInt(1, rest - (left - 1) + 1)
                    else -> packet.get("packetTotalIntegral").asInt / packet.get("packetNum").asInt
                }
                call.store.insert("red_packet_receive", JsonObject().apply {
                    addProperty("packetId", packet.get("id").asString)
                    addProperty("userId", myId)
                    addProperty("avatar", me.get("avatar")?.asString ?: "")
                    addProperty("nickname", me.get("nickname")?.asString ?: "")
                    addProperty("createTime", PersonalRoutes.now())
                    addProperty("userIntegral", amount)
                })
                me.addProperty("integral", (me.get("integral")?.asBigDecimal ?: BigDecimal.ZERO) + BigDecimal(amount))
                packet.addProperty("receiveNum", packet.get("receiveNum").asInt + 1)
                packet.addProperty("receiveIntegral", packet.get("receiveIntegral").asInt + amount)
                if (left == 1) packet.addProperty("status", "finish")
            }
            val mine = take(call.store, packet, myId)
            JsonObject().apply {
                addProperty("status", packet.get("status").asString)
                addProperty("receiveStatus", if (mine != null) "has_receive" else "no_receive")
                if (mine != null) addProperty("userIntegral", mine.get("userIntegral").asInt)
            }
        }
        // RedEnvelopeReceiveListRequest {packetId, pageNo, pageSize}: ListResponse of RedEnvelopeReceivedRecord
        LocalBackend.route("red/packet/receive/list") { call ->
            call.user()
            val packet = packet(call)
            val takes = call.store.table("red_packet_receive").filter { it.get("packetId").asString == packet.get("id").asString }
            val best = if (packet.get("packetType").asString == "luck" && packet.get("status").asString == "finish")
                takes.maxByOrNull { it.get("userIntegral").asInt } else null
            val size = call.int("pageSize", 20)
            val page = call.int("pageNo", 1)
            JsonObject().apply {
                addProperty("current", page)
                addProperty("size", size)
                addProperty("total", takes.size)
                add("records", JsonArray().apply {
                    takes.drop((page - 1) * size).take(size).forEach { row ->
                        add(row.deepCopy().apply { addProperty("luckyKing", row === best) })
                    }
                })
            }
        }
    }

    /**
     * The envelope's message in its chat (a one-to-one chat for receiveObjectType "user", else the group's team), sent
     * from the sender's IM account: RedEnvelopeMessageAttachment's JSON, type 1 exclusive, 2 common, 3 luck; state 1,
     * not opened yet.
     */
    private fun post(sender: JsonObject, packet: JsonObject) {
        val envelope = JsonObject().apply {
            addProperty("type", 10003)
            add("data", JsonObject().apply {
                addProperty("id", packet.get("id").asString)
                addProperty("message", packet.get("packetContent").asString)
                addProperty("sendUserId", sender.get("id").asString)
                addProperty("type", listOf("exclusive", "common", "luck").indexOf(packet.get("packetType").asString) + 1)
                addProperty("state", 1)
            })
        }
        val session = if (packet.get("receiveObjectType").asString == "user") SessionTypeEnum.P2P else SessionTypeEnum.Team
        ImCloud.get().send(sender.get("imAccountId")?.asString,
            MessageBuilder.createCustomMessage(packet.get("receiveObjectId").asString, session, MsgAttachment { envelope.toString() }))
    }

    private fun packet(call: Call): JsonObject =
        call.store.find("red_packet", "id", call.require("packetId")) ?: throw BackendError(500, "红包不存在")

    private fun take(store: Store, packet: JsonObject, userId: String): JsonObject? =
        store.table("red_packet_receive").firstOrNull {
            it.get("packetId").asString == packet.get("id").asString && it.get("userId").asString == userId
        }

    private fun members(store: Store, clubImId: String): Int =
        store.table("club_member").count { it.get("clubImId")?.asString == clubImId }

    /** The backend's limits: the most diamonds in one envelope, and in one share of it. */
    private fun limit(store: Store): JsonObject = store.table("red_packet_limit").firstOrNull()
        ?: store.insert("red_packet_limit", JsonObject().apply {
            addProperty("number", "10000")
            addProperty("singleNumber", "1000")
        })
}
