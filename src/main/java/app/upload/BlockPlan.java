/*
 * Splits an upload chunk of size bytes into consecutive blocks of at most blockSize bytes and
 * finds the next block still to send. It also serialises itself and its blocks to JSON. Block
 * offsets start at 0 within this plan; the plan's own offset is stored as given.
 */
package app.upload;

import com.airbnb.lottie.x_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传分块信息
 */
public final class BlockPlan {
    public final long offset;
    public final int size;
    public final List blocks;
    public final int index;
    public Long expiredAt = null;
    public String md5 = null;
    public String ctx = null;

    public BlockPlan(int size, int blockSize, int index, long offset) {
        this.offset = offset;
        this.size = size;
        this.index = index;

        List blocks = new ArrayList<>();
        int i = 0;
        long offset2 = 0;

        // 根据每个块的大小，把文件分为许多的块
        while (offset2 < size) {
            // 如果剩余的数据不足一个块，则新建一个块保存剩余的所有数据
            // 否则，新建一个块保存一个块长度的数据
            int bSize = (int) Math.min(size - offset2, blockSize);
            blocks.add(new Block(offset2, bSize, i));
            offset2 += bSize;
            i += 1;
        }

        this.blocks = blocks;
    }

    public final Block findPendingBlock() {
        if (blocks != null && blocks.size() != 0) {
            for (Object block : blocks) {
                int status = x_2.b(((Block) block).status);
                // Returns the first block in list order for which x_2.b of its status is 0 or 1,
                // or null when no block qualifies.
                if (status == 0 || status == 1) {
                    return (Block) block;
                }
            }
        }
        return null;
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject map = new JSONObject();
        map.putOpt("offset", offset);
        map.putOpt("size", size);
        map.putOpt("index", index);
        // putOpt drops null values, so expired_at, md5 and ctx appear only once they are set.
        map.putOpt("expired_at", expiredAt);
        map.putOpt("md5", md5);
        map.putOpt("ctx", ctx);

        if (blocks != null && blocks.size() > 0) {
            JSONArray blockArray = new JSONArray();
            for (Object block : blocks) {
                Object blockJson = ((Block) block).toJson();
                blockArray.put(blockJson);
            }
            map.put("uploadDataList", blockArray);
        }
        return map;
    }
}
