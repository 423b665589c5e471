package com.tornerex.brileren.ui.personal.account

/**
 * 账号（AiTu 版）：IPersonalPageManager 在非社交版打开它。与社交版 AccountActivity 是同一界面
 * （头像、昵称、简介、性别、生日、背景、标签）和同一套修改逻辑。
 */
class AiTuAccountActivity : AccountActivity()
