package com.tornerex.brileren.data.database.dao

import androidx.room.Dao

/**
 * The ConnectEntity table; nothing reads or writes it yet.
 */
@Dao
interface ConnectDao
