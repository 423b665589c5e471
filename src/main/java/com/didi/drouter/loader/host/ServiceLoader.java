/*
 * Builds the host app's DRouter service table. load takes a map from its caller and adds one
 * RouterMeta for each pairing of an implementation class with the interface it is looked up by.
 * Each pairing follows the same three steps in the same order: build a SERVICE meta, call
 * assembleService with the implementation class, then pass the interface class, that meta and the
 * caller's map to the inherited put. The method keeps no state of its own; the map is the only
 * thing the entries share. Some interfaces are keys for more than one meta, and some classes are
 * bound under more than one interface.
 */
package com.didi.drouter.loader.host;

import com.android.ddat.IRedEnvelopePageManager;
import com.android.ddat.UserPageManager;
import com.android.ddat.activity.ActivityPageManager;
import com.android.ddat.activity.city.CityCacheManager;
import com.android.ddat.activityexport.IActivityPageManager;
import com.android.ddat.activityexport.ICityCacheManager;
import com.android.ddat.amap.AMapDistanceUtils;
import com.android.ddat.amap.AMapSDKManager;
import com.android.ddat.amap.map.amap.AMapLocationServiceProvider;
import com.android.ddat.amap.navi.AMapNaviInfoUpdateManager;
import com.android.ddat.amap.navi.AMapPageManager;
import com.android.ddat.app.export.IAccountInfoManager;
import com.android.ddat.app.export.IAppHelper;
import com.android.ddat.app.export.IDownloadManager;
import com.android.ddat.app.export.IEnvConfig;
import com.android.ddat.app.export.IInnerUpdateManager;
import com.android.ddat.app.export.IPgyUpdateManager;
import com.android.ddat.app.export.ISearchKeywordManager;
import com.android.ddat.app.export.IVersionSwitchManager;
import com.android.ddat.app.export.db.IPoiDBManager;
import com.android.ddat.app.export.device.IDeviceInfoManager;
import com.android.ddat.app.export.pagemanager.ICarCirclePageManager;
import com.android.ddat.app.export.pagemanager.IDevicePageManager;
import com.android.ddat.app.export.pagemanager.IFoundPageManager;
import com.android.ddat.app.export.pagemanager.IGraffitiPageManager;
import com.android.ddat.app.export.pagemanager.IMainPageManager;
import com.android.ddat.app.export.pagemanager.IPersonalPageManager;
import com.android.ddat.app.export.pagemanager.ISpeechPageManager;
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager;
import com.android.ddat.app.export.share.IShareManager;
import com.android.ddat.app.export.splash.ISplashDialogManager;
import com.android.ddat.chat.ChatPageManager;
import com.android.ddat.chat.ChatSdkManager;
import com.android.ddat.chat.RecentContactListenerProvider;
import com.android.ddat.chat.ImBusinessManager;
import com.android.ddat.chat.export.ChatExportMarker;
import com.android.ddat.chat.export.IChatPageManager;
import com.android.ddat.chat.export.IChatPlugin;
import com.android.ddat.chat.export.IChatSdkManager;
import com.android.ddat.chat.export.IConversationInterceptor;
import com.android.ddat.chat.export.IDTChatObserverManager;
import com.android.ddat.chat.export.IDTMessageSender;
import com.android.ddat.chat.export.IImBusinessManager;
import com.android.ddat.chat.export.IMessageChatPlugin;
import com.android.ddat.chat.export.IMessageFilterPlugin;
import com.android.ddat.chat.export.IMessageWrapManager;
import com.android.ddat.chat.export.MarkerClickHandler;
import com.android.ddat.chat.interceptor.ConversationInterceptor;
import com.android.ddat.chat.observer.DTChatObserverManager;
import com.android.ddat.chat.observer.IDTChatNotifyManager;
import com.android.ddat.chat.plugin.ChatMessageFilterPlugin;
import com.android.ddat.chat.plugin.ChatMessagePlugin;
import com.android.ddat.custom.MessageWrapFactory;
import com.android.ddat.device.AdDeviceManager;
import com.android.ddat.device.BleSdkManager;
import com.android.ddat.device.DTBleManager;
import com.android.ddat.device.DeviceCommandProxy;
import com.android.ddat.device.DeviceManager;
import com.android.ddat.device.DeviceResponseHandler;
import com.android.ddat.device.DeviceServiceManager;
import com.android.ddat.device.IBleSdkManager;
import com.android.ddat.device.IDTBleManager;
import com.android.ddat.device.IDeviceManager;
import com.android.ddat.device.IDeviceResponseHandler;
import com.android.ddat.device.V2DevicePageManager;
import com.android.ddat.device.export.IAdDeviceProxy;
import com.android.ddat.device.export.IDeviceCommandHandler;
import com.android.ddat.device.export.IProxyDevicePageManager;
import com.android.ddat.device.export.IV2DeviceManager;
import com.android.ddat.device.export.IV2DevicePageManager;
import com.android.ddat.device.export.db.IDeviceDBManager;
import com.android.ddat.export.IMapSdkManager;
import com.android.ddat.graffiti.export.IGraffitiV2PageManager;
import com.android.ddat.image.IImageLoader;
import com.android.ddat.image.ImageLoader;
import com.android.ddat.location.ILocationProvider;
import com.android.ddat.login.LoginManager;
import com.android.ddat.login.login.GuideQueryManager;
import com.android.ddat.map.DTLocationManager;
import com.android.ddat.map.IAMapNaviPageManager;
import com.android.ddat.map.IDTLocationManager;
import com.android.ddat.map.IMapPageManager;
import com.android.ddat.map.INaviInfoManager;
import com.android.ddat.map.INaviPageManager;
import com.android.ddat.map.MapPageManager;
import com.android.ddat.map.NaviInfoManager;
import com.android.ddat.map.NaviPageManager;
import com.android.ddat.map.util.MapUtilsProxy;
import com.android.ddat.navi.INaviInfoUpdateManager;
import com.android.ddat.pay.PayOrderProxy;
import com.android.ddat.pay.PayPageManager;
import com.android.ddat.payexport.IPayOrder;
import com.android.ddat.payexport.IPayPageManager;
import com.android.ddat.push.LaunchActionHandler;
import com.android.ddat.push.NotifyPermissionManager;
import com.android.ddat.push.PushPayloadManager;
import com.android.ddat.push.PushSdkManager;
import com.android.ddat.pushexport.ILaunchActionHandler;
import com.android.ddat.pushexport.INotifyPermissionManager;
import com.android.ddat.pushexport.IPushPayLoadManager;
import com.android.ddat.pushexport.IPushSdkManager;
import com.android.ddat.redenvelope.RedEnvelopePageManager;
import com.android.ddat.social.medal.reward.UserAchievementsManager;
import com.android.ddat.statistics.StatisticsManager;
import com.android.ddat.statistics.export.IStatisticsManager;
import com.android.ddat.task.ExportTaskPageManager;
import com.android.ddat.task.TaskQueueManager;
import com.android.ddat.task.scan.ScanResultManager;
import com.android.ddat.taskexport.IAdTaskQueueManager;
import com.android.ddat.taskexport.ITaskPageManager;
import com.android.ddat.taskexport.scan.IScanResultManager;
import com.android.ddat.toast.ToastManager;
import com.android.ddat.toastexport.IToast;
import com.android.ddat.upload.DTUploadManager;
import com.android.ddat.upload.export.IUploadManager;
import com.android.ddat.user.export.IGuideQueryManager;
import com.android.ddat.user.export.ILoginManager;
import com.android.ddat.user.export.IUserPageManager;
import com.android.ddat.user.export.manager.IUserAchievementsManager;
import com.android.ddat.utils.IMapDistanceUtils;
import com.android.ddat.utils.IMapUtils;
import com.tornerex.brileren.EnvConfig;
import com.tornerex.brileren.account.AccountInfoManager;
import com.tornerex.brileren.app.AppHelper;
import com.tornerex.brileren.data.database.PoiDBManager;
import com.tornerex.brileren.device.DeviceDBManager;
import com.tornerex.brileren.download.DownloadManager;
import com.tornerex.brileren.search.SearchKeywordManager;
import com.tornerex.brileren.share.ShareManager;
import com.tornerex.brileren.splash.SplashDialogManager;
import com.tornerex.brileren.ui.device.ProxyDevicePageManager;
import com.tornerex.brileren.ui.device.detail.DeviceFileUploadManager;
import com.tornerex.brileren.ui.founds.FoundPageManager;
import com.tornerex.brileren.ui.pagemanager.CarCirclePageManager;
import com.tornerex.brileren.ui.pagemanager.DevicePageManager;
import com.tornerex.brileren.ui.pagemanager.GraffitiPageManager;
import com.tornerex.brileren.ui.pagemanager.GraffitiV2PageManager;
import com.tornerex.brileren.ui.pagemanager.MainPageManager;
import com.tornerex.brileren.ui.pagemanager.PersonalInfoPageManager;
import com.tornerex.brileren.ui.pagemanager.SpeechPageManager;
import com.tornerex.brileren.ui.pagemanager.UserInfoPageManager;
import com.tornerex.brileren.ui.personal.about.update.InnerUpdateManager;
import com.tornerex.brileren.verify.VersionSwitchManager;
import com.brileren.social.share.ShareImageUtils;
import com.brileren.social.share.ShareProxy;
import com.brileren.social.share.export.IShareProxy;
import com.brileren.social.share.export.IShareUtils;
import com.didi.drouter.store.MetaLoader;
import com.didi.drouter.store.RouterMeta;

import java.util.Map;

import com.tornerex.brileren.ui.personal.about.update.PgyUpdateManager;

/**
 * Registers each host service implementation against the interface it is looked up by. Every entry
 * follows one shape: a new service RouterMeta, one assembleService call, then put under the
 * interface class into the supplied map.
 */
public class ServiceLoader extends MetaLoader {
    /**
     * Fills the map handed in by the caller; nothing is returned. In every entry the meta is
     * assembled before it is passed to put, and that order is kept throughout. With no proxy,
     * DRouter creates the implementation by reflection. The last argument (the cache mode) is
     * always 0 or 2, and a class registered twice carries the same value both times.
     */
    @Override
    public void load(Map map) {
        // The arguments here are the pattern most entries use: an empty alias string, null in both
        // object slots, 0 in the fifth slot and 0 in the last. A new entry can copy these and
        // change only the two class literals. Whatever differs from this pattern in a later entry
        // was set for that entry alone.
        RouterMeta redEnvelopePageMeta = RouterMeta.build(RouterMeta.SERVICE);
        redEnvelopePageMeta.assembleService(RedEnvelopePageManager.class, null, "", null, 0, 0);
        put(IRedEnvelopePageManager.class, redEnvelopePageMeta, map);
        // The class comes from the activity package and the key from activityexport. A lookup
        // names only the key type, so the implementation can move or be renamed as long as this
        // class literal is updated with it.
        RouterMeta activityPageMeta = RouterMeta.build(RouterMeta.SERVICE);
        activityPageMeta.assembleService(ActivityPageManager.class, null, "", null, 0, 0);
        put(IActivityPageManager.class, activityPageMeta, map);
        // This is the first entry whose last argument is 2 instead of 0. The entries are grouped
        // by package, not by that value, so 0 and 2 are mixed all through the method. Check the
        // value for each class on its own line rather than assuming it from its neighbours.
        RouterMeta cityCacheMeta = RouterMeta.build(RouterMeta.SERVICE);
        cityCacheMeta.assembleService(CityCacheManager.class, null, "", null, 0, 2);
        put(ICityCacheManager.class, cityCacheMeta, map);
        // From here through the splash dialog entry, each implementation comes from the
        // com.tornerex.brileren packages and each key comes from com.android.ddat.app.export or
        // one of its sub-packages. The key and the implementation therefore always sit in
        // different packages in this stretch.
        RouterMeta accountInfoMeta = RouterMeta.build(RouterMeta.SERVICE);
        accountInfoMeta.assembleService(AccountInfoManager.class, null, "", null, 0, 2);
        put(IAccountInfoManager.class, accountInfoMeta, map);
        // AppHelper passes 0 as the last argument, while EnvConfig two entries later passes 2.
        // That shows the value is chosen per class and not per package.
        RouterMeta appHelperMeta = RouterMeta.build(RouterMeta.SERVICE);
        appHelperMeta.assembleService(AppHelper.class, null, "", null, 0, 0);
        put(IAppHelper.class, appHelperMeta, map);
        // DownloadManager here is the class imported from com.tornerex.brileren.download. These
        // two calls only pass class literals and never link the class to IDownloadManager by type.
        // The import line is therefore what decides which DownloadManager gets registered.
        RouterMeta downloadMeta = RouterMeta.build(RouterMeta.SERVICE);
        downloadMeta.assembleService(DownloadManager.class, null, "", null, 0, 0);
        put(IDownloadManager.class, downloadMeta, map);
        // EnvConfig is imported from the root com.tornerex.brileren package, not from a
        // sub-package like the other app classes in this stretch.
        RouterMeta envConfigMeta = RouterMeta.build(RouterMeta.SERVICE);
        envConfigMeta.assembleService(EnvConfig.class, null, "", null, 0, 2);
        put(IEnvConfig.class, envConfigMeta, map);
        // InnerUpdateManager and the PgyUpdateManager bound next both come from the same
        // ui.personal.about.update package. All three update entries pass 0 as the last argument.
        RouterMeta innerUpdateMeta = RouterMeta.build(RouterMeta.SERVICE);
        innerUpdateMeta.assembleService(InnerUpdateManager.class, null, "", null, 0, 0);
        put(IInnerUpdateManager.class, innerUpdateMeta, map);
        RouterMeta pgyUpdateMeta = RouterMeta.build(RouterMeta.SERVICE);
        // This PgyUpdateManager is the app's own Pgyer update check, imported by its simple name.
        pgyUpdateMeta.assembleService(PgyUpdateManager.class, null, "", null, 0, 0);
        put(IPgyUpdateManager.class, pgyUpdateMeta, map);
        // Second registration under the same IPgyUpdateManager key, of the same class.
        // Both entries are kept, so anything reading that key sees two entries. Their
        // relative order here is the order in which put receives them.
        RouterMeta appPgyUpdateMeta = RouterMeta.build(RouterMeta.SERVICE);
        // Written fully qualified; it names the same class as the import above.
        appPgyUpdateMeta.assembleService(com.tornerex.brileren.ui.personal.about.update.PgyUpdateManager.class, null, "", null, 0, 0);
        put(IPgyUpdateManager.class, appPgyUpdateMeta, map);
        // SearchKeywordManager is bound with the default arguments under ISearchKeywordManager.
        RouterMeta searchKeywordMeta = RouterMeta.build(RouterMeta.SERVICE);
        searchKeywordMeta.assembleService(SearchKeywordManager.class, null, "", null, 0, 0);
        put(ISearchKeywordManager.class, searchKeywordMeta, map);
        // VersionSwitchManager, from the verify package, is one of the app-level classes that pass
        // 2 as the last argument.
        RouterMeta versionSwitchMeta = RouterMeta.build(RouterMeta.SERVICE);
        versionSwitchMeta.assembleService(VersionSwitchManager.class, null, "", null, 0, 2);
        put(IVersionSwitchManager.class, versionSwitchMeta, map);
        // The class is in data.database and the key is in app.export.db. The device database entry
        // further down follows the same split, with its key in device.export.db.
        RouterMeta poiDbMeta = RouterMeta.build(RouterMeta.SERVICE);
        poiDbMeta.assembleService(PoiDBManager.class, null, "", null, 0, 0);
        put(IPoiDBManager.class, poiDbMeta, map);
        // The key is IDeviceInfoManager, but the class bound to it is DeviceFileUploadManager from
        // the device detail UI package. The names do not match, so to find the implementation,
        // follow this key rather than searching for a class named after it.
        RouterMeta deviceInfoMeta = RouterMeta.build(RouterMeta.SERVICE);
        deviceInfoMeta.assembleService(DeviceFileUploadManager.class, null, "", null, 0, 2);
        put(IDeviceInfoManager.class, deviceInfoMeta, map);
        // From here through the user-info page, each entry binds a page manager from
        // ui.pagemanager or ui.founds to its key in app.export.pagemanager. MainPageManager is the
        // only one of these that passes 2 as the last argument.
        RouterMeta carCirclePageMeta = RouterMeta.build(RouterMeta.SERVICE);
        carCirclePageMeta.assembleService(CarCirclePageManager.class, null, "", null, 0, 0);
        put(ICarCirclePageManager.class, carCirclePageMeta, map);
        RouterMeta devicePageMeta = RouterMeta.build(RouterMeta.SERVICE);
        devicePageMeta.assembleService(DevicePageManager.class, null, "", null, 0, 0);
        put(IDevicePageManager.class, devicePageMeta, map);
        // FoundPageManager is imported from ui.founds, not from ui.pagemanager like its
        // neighbours, yet its key sits in the same pagemanager export package.
        RouterMeta foundPageMeta = RouterMeta.build(RouterMeta.SERVICE);
        foundPageMeta.assembleService(FoundPageManager.class, null, "", null, 0, 0);
        put(IFoundPageManager.class, foundPageMeta, map);
        RouterMeta graffitiPageMeta = RouterMeta.build(RouterMeta.SERVICE);
        graffitiPageMeta.assembleService(GraffitiPageManager.class, null, "", null, 0, 0);
        put(IGraffitiPageManager.class, graffitiPageMeta, map);
        // MainPageManager passes 2, unlike every other page manager in this group.
        RouterMeta mainPageMeta = RouterMeta.build(RouterMeta.SERVICE);
        mainPageMeta.assembleService(MainPageManager.class, null, "", null, 0, 2);
        put(IMainPageManager.class, mainPageMeta, map);
        // IPersonalPageManager is bound to PersonalInfoPageManager, whose name has an extra "Info"
        // that the key lacks.
        RouterMeta personalPageMeta = RouterMeta.build(RouterMeta.SERVICE);
        personalPageMeta.assembleService(PersonalInfoPageManager.class, null, "", null, 0, 0);
        put(IPersonalPageManager.class, personalPageMeta, map);
        RouterMeta speechPageMeta = RouterMeta.build(RouterMeta.SERVICE);
        speechPageMeta.assembleService(SpeechPageManager.class, null, "", null, 0, 0);
        put(ISpeechPageManager.class, speechPageMeta, map);
        RouterMeta userInfoPageMeta = RouterMeta.build(RouterMeta.SERVICE);
        userInfoPageMeta.assembleService(UserInfoPageManager.class, null, "", null, 0, 0);
        put(IUserInfoPageManager.class, userInfoPageMeta, map);
        // ShareManager, from the app's share package, is one of three share-related keys.
        // IShareProxy and IShareUtils at the end of the method are bound to separate classes from
        // com.brileren.social.share.
        RouterMeta shareMeta = RouterMeta.build(RouterMeta.SERVICE);
        shareMeta.assembleService(ShareManager.class, null, "", null, 0, 2);
        put(IShareManager.class, shareMeta, map);
        // SplashDialogManager passes 2 and is the last app-package entry before the chat block.
        RouterMeta splashDialogMeta = RouterMeta.build(RouterMeta.SERVICE);
        splashDialogMeta.assembleService(SplashDialogManager.class, null, "", null, 0, 2);
        put(ISplashDialogManager.class, splashDialogMeta, map);
        // In the chat block, most classes come from com.android.ddat.chat or its sub-packages, and
        // most keys come from chat.export. The exceptions are DTMessageSenderImpl (package
        // messaging), MessageWrapFactory (package custom) and the IDTChatNotifyManager key
        // (package chat.observer).
        RouterMeta chatPageMeta = RouterMeta.build(RouterMeta.SERVICE);
        chatPageMeta.assembleService(ChatPageManager.class, null, "", null, 0, 0);
        put(IChatPageManager.class, chatPageMeta, map);
        // The key is ChatExportMarker, not an interface named after the class. A lookup by
        // ChatExportMarker.class is what reaches RecentContactListenerProvider.
        RouterMeta chatExportMeta = RouterMeta.build(RouterMeta.SERVICE);
        chatExportMeta.assembleService(RecentContactListenerProvider.class, null, "", null, 0, 0);
        put(ChatExportMarker.class, chatExportMeta, map);
        RouterMeta chatFilterPluginMeta = RouterMeta.build(RouterMeta.SERVICE);
        // The cache mode 2 must match the later IMessageFilterPlugin entry, which binds the same
        // ChatMessageFilterPlugin class.
        chatFilterPluginMeta.assembleService(ChatMessageFilterPlugin.class, null, "", null, 0, 2);
        // This is the first of two puts under IChatPlugin. The filter plugin's meta reaches put
        // before the message plugin's meta. Both pass the same empty alias, so the alias cannot be
        // used to tell them apart.
        put(IChatPlugin.class, chatFilterPluginMeta, map);
        RouterMeta chatMessagePluginMeta = RouterMeta.build(RouterMeta.SERVICE);
        // The cache mode 2 must match the later IMessageChatPlugin entry, which binds the same
        // ChatMessagePlugin class.
        chatMessagePluginMeta.assembleService(ChatMessagePlugin.class, null, "", null, 0, 2);
        // This is the second IChatPlugin put. Only the class literal and the meta instance differ
        // from the entry above; every other argument is the same.
        put(IChatPlugin.class, chatMessagePluginMeta, map);
        // ChatSdkManager passes 2, like the other chat managers in this block except
        // ChatPageManager, RecentContactListenerProvider, MarkerClickHandlerImpl and
        // DTMessageSenderImpl.
        RouterMeta chatSdkMeta = RouterMeta.build(RouterMeta.SERVICE);
        chatSdkMeta.assembleService(ChatSdkManager.class, null, "", null, 0, 2);
        put(IChatSdkManager.class, chatSdkMeta, map);
        RouterMeta markerClickMeta = RouterMeta.build(RouterMeta.SERVICE);
        // MarkerClickHandlerImpl is written with its full package name instead of being imported.
        // If the class moves, this literal has to be edited by hand.
        markerClickMeta.assembleService(com.android.ddat.chat.MarkerClickHandlerImpl.class, null, "", null, 0, 0);
        put(MarkerClickHandler.class, markerClickMeta, map);
        RouterMeta conversationInterceptorMeta = RouterMeta.build(RouterMeta.SERVICE);
        // ConversationInterceptor comes from chat.interceptor and is bound with 2 under
        // IConversationInterceptor.
        conversationInterceptorMeta.assembleService(ConversationInterceptor.class, null, "", null, 0, 2);
        put(IConversationInterceptor.class, conversationInterceptorMeta, map);
        RouterMeta chatObserverMeta = RouterMeta.build(RouterMeta.SERVICE);
        // The cache mode 2 is repeated for the IDTChatNotifyManager key further down, which binds
        // the same DTChatObserverManager class.
        chatObserverMeta.assembleService(DTChatObserverManager.class, null, "", null, 0, 2);
        put(IDTChatObserverManager.class, chatObserverMeta, map);
        RouterMeta messageSenderMeta = RouterMeta.build(RouterMeta.SERVICE);
        // DTMessageSenderImpl is written through a package named messaging, in full and without an
        // import. That package is outside the com.android.ddat tree used by the rest of the chat
        // block.
        messageSenderMeta.assembleService(messaging.DTMessageSenderImpl.class, null, "", null, 0, 0);
        put(IDTMessageSender.class, messageSenderMeta, map);
        RouterMeta imBusinessMeta = RouterMeta.build(RouterMeta.SERVICE);
        // ImBusinessManager passes 2 and is bound under IImBusinessManager.
        imBusinessMeta.assembleService(ImBusinessManager.class, null, "", null, 0, 2);
        put(IImBusinessManager.class, imBusinessMeta, map);
        RouterMeta messageChatPluginMeta = RouterMeta.build(RouterMeta.SERVICE);
        // Same class and cache mode as the IChatPlugin entry that binds ChatMessagePlugin. If one
        // of them changes, the other has to change with it.
        messageChatPluginMeta.assembleService(ChatMessagePlugin.class, null, "", null, 0, 2);
        // With this put, ChatMessagePlugin is reachable both through IChatPlugin and through its
        // own IMessageChatPlugin key. The IMessageFilterPlugin entry next gives the filter plugin
        // the same pair of keys.
        put(IMessageChatPlugin.class, messageChatPluginMeta, map);
        RouterMeta messageFilterPluginMeta = RouterMeta.build(RouterMeta.SERVICE);
        // Same class and cache mode as the IChatPlugin entry that binds ChatMessageFilterPlugin.
        // Keep the two in step.
        messageFilterPluginMeta.assembleService(ChatMessageFilterPlugin.class, null, "", null, 0, 2);
        put(IMessageFilterPlugin.class, messageFilterPluginMeta, map);
        RouterMeta messageWrapMeta = RouterMeta.build(RouterMeta.SERVICE);
        // The key is IMessageWrapManager, but the class is MessageWrapFactory from
        // com.android.ddat.custom, the only class taken from that package.
        messageWrapMeta.assembleService(MessageWrapFactory.class, null, "", null, 0, 2);
        put(IMessageWrapManager.class, messageWrapMeta, map);
        RouterMeta chatNotifyMeta = RouterMeta.build(RouterMeta.SERVICE);
        // DTChatObserverManager bound a second time, here under IDTChatNotifyManager, reusing the
        // cache mode 2 of its IDTChatObserverManager entry.
        chatNotifyMeta.assembleService(DTChatObserverManager.class, null, "", null, 0, 2);
        put(IDTChatNotifyManager.class, chatNotifyMeta, map);
        // In the device block, the BLE SDK, BLE manager, device manager, response handler, command
        // proxy, device service manager and device database pass 2. The ad-device, proxy page and
        // v2 page entries pass 0.
        RouterMeta bleSdkMeta = RouterMeta.build(RouterMeta.SERVICE);
        bleSdkMeta.assembleService(BleSdkManager.class, null, "", null, 0, 2);
        put(IBleSdkManager.class, bleSdkMeta, map);
        RouterMeta bleMeta = RouterMeta.build(RouterMeta.SERVICE);
        bleMeta.assembleService(DTBleManager.class, null, "", null, 0, 2);
        put(IDTBleManager.class, bleMeta, map);
        RouterMeta deviceMeta = RouterMeta.build(RouterMeta.SERVICE);
        deviceMeta.assembleService(DeviceManager.class, null, "", null, 0, 2);
        put(IDeviceManager.class, deviceMeta, map);
        RouterMeta deviceResponseMeta = RouterMeta.build(RouterMeta.SERVICE);
        deviceResponseMeta.assembleService(DeviceResponseHandler.class, null, "", null, 0, 2);
        put(IDeviceResponseHandler.class, deviceResponseMeta, map);
        RouterMeta adDeviceMeta = RouterMeta.build(RouterMeta.SERVICE);
        // AdDeviceManager is bound under IAdDeviceProxy. The names differ, so follow this key to
        // reach the class.
        adDeviceMeta.assembleService(AdDeviceManager.class, null, "", null, 0, 0);
        put(IAdDeviceProxy.class, adDeviceMeta, map);
        RouterMeta deviceCommandMeta = RouterMeta.build(RouterMeta.SERVICE);
        // DeviceCommandProxy is bound under IDeviceCommandHandler, a key named as a handler rather
        // than a proxy.
        deviceCommandMeta.assembleService(DeviceCommandProxy.class, null, "", null, 0, 2);
        put(IDeviceCommandHandler.class, deviceCommandMeta, map);
        RouterMeta proxyDevicePageMeta = RouterMeta.build(RouterMeta.SERVICE);
        // ProxyDevicePageManager comes from the app's ui.device package, while its key is in
        // com.android.ddat.device.export.
        proxyDevicePageMeta.assembleService(ProxyDevicePageManager.class, null, "", null, 0, 0);
        put(IProxyDevicePageManager.class, proxyDevicePageMeta, map);
        RouterMeta v2DeviceMeta = RouterMeta.build(RouterMeta.SERVICE);
        // IV2DeviceManager is bound to DeviceServiceManager, not to a V2-named class. It is a
        // separate entry from DeviceManager under IDeviceManager above.
        v2DeviceMeta.assembleService(DeviceServiceManager.class, null, "", null, 0, 2);
        put(IV2DeviceManager.class, v2DeviceMeta, map);
        RouterMeta v2DevicePageMeta = RouterMeta.build(RouterMeta.SERVICE);
        v2DevicePageMeta.assembleService(V2DevicePageManager.class, null, "", null, 0, 0);
        put(IV2DevicePageManager.class, v2DevicePageMeta, map);
        RouterMeta deviceDbMeta = RouterMeta.build(RouterMeta.SERVICE);
        // DeviceDBManager is imported from the app's device package, and its key is in
        // device.export.db.
        deviceDbMeta.assembleService(DeviceDBManager.class, null, "", null, 0, 2);
        put(IDeviceDBManager.class, deviceDbMeta, map);
        RouterMeta mapSdkMeta = RouterMeta.build(RouterMeta.SERVICE);
        // AMapSDKManager is bound under IMapSdkManager, whose package is com.android.ddat.export,
        // not the amap package the class comes from.
        mapSdkMeta.assembleService(AMapSDKManager.class, null, "", null, 0, 0);
        put(IMapSdkManager.class, mapSdkMeta, map);
        RouterMeta graffitiV2PageMeta = RouterMeta.build(RouterMeta.SERVICE);
        // GraffitiV2PageManager has its own key and meta, separate from GraffitiPageManager under
        // IGraffitiPageManager.
        graffitiV2PageMeta.assembleService(GraffitiV2PageManager.class, null, "", null, 0, 0);
        put(IGraffitiV2PageManager.class, graffitiV2PageMeta, map);
        RouterMeta imageLoaderMeta = RouterMeta.build(RouterMeta.SERVICE);
        // ImageLoader is bound with the default arguments under IImageLoader.
        imageLoaderMeta.assembleService(ImageLoader.class, null, "", null, 0, 0);
        put(IImageLoader.class, imageLoaderMeta, map);
        RouterMeta locationProviderMeta = RouterMeta.build(RouterMeta.SERVICE);
        // This is one of only two entries with a non-empty alias, "A". The other is
        // AMapDistanceUtils near the end of the method. Every other entry passes an empty string.
        locationProviderMeta.assembleService(AMapLocationServiceProvider.class, null, "A", null, 0, 2);
        put(ILocationProvider.class, locationProviderMeta, map);
        RouterMeta aMapNaviPageMeta = RouterMeta.build(RouterMeta.SERVICE);
        // AMapPageManager is bound under IAMapNaviPageManager. This key is separate from
        // INaviPageManager, which NaviPageManager fills a few entries below.
        aMapNaviPageMeta.assembleService(AMapPageManager.class, null, "", null, 0, 0);
        put(IAMapNaviPageManager.class, aMapNaviPageMeta, map);
        RouterMeta locationManagerMeta = RouterMeta.build(RouterMeta.SERVICE);
        // DTLocationManager, MapPageManager, NaviInfoManager, NaviPageManager and
        // AMapNaviInfoUpdateManager all pass 2. AMapPageManager above, with 0, is the only
        // map-package page entry that differs.
        locationManagerMeta.assembleService(DTLocationManager.class, null, "", null, 0, 2);
        put(IDTLocationManager.class, locationManagerMeta, map);
        RouterMeta mapPageMeta = RouterMeta.build(RouterMeta.SERVICE);
        mapPageMeta.assembleService(MapPageManager.class, null, "", null, 0, 2);
        put(IMapPageManager.class, mapPageMeta, map);
        RouterMeta naviInfoMeta = RouterMeta.build(RouterMeta.SERVICE);
        naviInfoMeta.assembleService(NaviInfoManager.class, null, "", null, 0, 2);
        put(INaviInfoManager.class, naviInfoMeta, map);
        RouterMeta naviPageMeta = RouterMeta.build(RouterMeta.SERVICE);
        naviPageMeta.assembleService(NaviPageManager.class, null, "", null, 0, 2);
        put(INaviPageManager.class, naviPageMeta, map);
        RouterMeta naviInfoUpdateMeta = RouterMeta.build(RouterMeta.SERVICE);
        // AMapNaviInfoUpdateManager is bound under INaviInfoUpdateManager from
        // com.android.ddat.navi, a different key from INaviInfoManager just above.
        naviInfoUpdateMeta.assembleService(AMapNaviInfoUpdateManager.class, null, "", null, 0, 2);
        put(INaviInfoUpdateManager.class, naviInfoUpdateMeta, map);
        RouterMeta payOrderMeta = RouterMeta.build(RouterMeta.SERVICE);
        // PayOrderProxy passes 2, while PayPageManager in the next entry passes 0.
        payOrderMeta.assembleService(PayOrderProxy.class, null, "", null, 0, 2);
        put(IPayOrder.class, payOrderMeta, map);
        RouterMeta payPageMeta = RouterMeta.build(RouterMeta.SERVICE);
        payPageMeta.assembleService(PayPageManager.class, null, "", null, 0, 0);
        put(IPayPageManager.class, payPageMeta, map);
        RouterMeta launchActionMeta = RouterMeta.build(RouterMeta.SERVICE);
        // In the push block, LaunchActionHandler, PushPayloadManager and PushSdkManager pass 2,
        // while NotifyPermissionManager passes 0.
        launchActionMeta.assembleService(LaunchActionHandler.class, null, "", null, 0, 2);
        put(ILaunchActionHandler.class, launchActionMeta, map);
        RouterMeta notifyPermissionMeta = RouterMeta.build(RouterMeta.SERVICE);
        notifyPermissionMeta.assembleService(NotifyPermissionManager.class, null, "", null, 0, 0);
        put(INotifyPermissionManager.class, notifyPermissionMeta, map);
        RouterMeta pushPayloadMeta = RouterMeta.build(RouterMeta.SERVICE);
        pushPayloadMeta.assembleService(PushPayloadManager.class, null, "", null, 0, 2);
        // The key name IPushPayLoadManager has a capital L that the class name PushPayloadManager
        // lacks. Use the key exactly as spelled.
        put(IPushPayLoadManager.class, pushPayloadMeta, map);
        RouterMeta pushSdkMeta = RouterMeta.build(RouterMeta.SERVICE);
        pushSdkMeta.assembleService(PushSdkManager.class, null, "", null, 0, 2);
        put(IPushSdkManager.class, pushSdkMeta, map);
        RouterMeta statisticsMeta = RouterMeta.build(RouterMeta.SERVICE);
        // StatisticsManager passes 2 and is bound under IStatisticsManager from statistics.export.
        statisticsMeta.assembleService(StatisticsManager.class, null, "", null, 0, 2);
        put(IStatisticsManager.class, statisticsMeta, map);
        RouterMeta taskQueueMeta = RouterMeta.build(RouterMeta.SERVICE);
        // TaskQueueManager is bound under IAdTaskQueueManager, and the class name lacks the "Ad"
        // part of the key.
        taskQueueMeta.assembleService(TaskQueueManager.class, null, "", null, 0, 2);
        put(IAdTaskQueueManager.class, taskQueueMeta, map);
        RouterMeta taskPageMeta = RouterMeta.build(RouterMeta.SERVICE);
        // ExportTaskPageManager is bound under ITaskPageManager. ScanResultManager, next, comes
        // from task.scan, with its key in taskexport.scan.
        taskPageMeta.assembleService(ExportTaskPageManager.class, null, "", null, 0, 0);
        put(ITaskPageManager.class, taskPageMeta, map);
        RouterMeta scanResultMeta = RouterMeta.build(RouterMeta.SERVICE);
        scanResultMeta.assembleService(ScanResultManager.class, null, "", null, 0, 0);
        put(IScanResultManager.class, scanResultMeta, map);
        RouterMeta toastMeta = RouterMeta.build(RouterMeta.SERVICE);
        // ToastManager is bound under IToast, the only key here named without a Manager suffix.
        toastMeta.assembleService(ToastManager.class, null, "", null, 0, 2);
        put(IToast.class, toastMeta, map);
        RouterMeta uploadMeta = RouterMeta.build(RouterMeta.SERVICE);
        // DTUploadManager is the class bound under IUploadManager. It is a different class from
        // DeviceFileUploadManager, which is bound under IDeviceInfoManager earlier.
        uploadMeta.assembleService(DTUploadManager.class, null, "", null, 0, 2);
        put(IUploadManager.class, uploadMeta, map);
        RouterMeta guideQueryMeta = RouterMeta.build(RouterMeta.SERVICE);
        // GuideQueryManager comes from login.login, while its key is in user.export, the same
        // package as the login and user page keys that follow.
        guideQueryMeta.assembleService(GuideQueryManager.class, null, "", null, 0, 0);
        put(IGuideQueryManager.class, guideQueryMeta, map);
        RouterMeta loginMeta = RouterMeta.build(RouterMeta.SERVICE);
        // LoginManager passes 2. GuideQueryManager, UserPageManager and UserAchievementsManager
        // around it pass 0.
        loginMeta.assembleService(LoginManager.class, null, "", null, 0, 2);
        put(ILoginManager.class, loginMeta, map);
        RouterMeta userPageMeta = RouterMeta.build(RouterMeta.SERVICE);
        // UserPageManager is imported from the root com.android.ddat package, not from a user
        // sub-package.
        userPageMeta.assembleService(UserPageManager.class, null, "", null, 0, 0);
        put(IUserPageManager.class, userPageMeta, map);
        RouterMeta userAchievementsMeta = RouterMeta.build(RouterMeta.SERVICE);
        // UserAchievementsManager comes from social.medal.reward, and its key is in
        // user.export.manager.
        userAchievementsMeta.assembleService(UserAchievementsManager.class, null, "", null, 0, 0);
        put(IUserAchievementsManager.class, userAchievementsMeta, map);
        RouterMeta mapDistanceMeta = RouterMeta.build(RouterMeta.SERVICE);
        // Passes "A" like AMapLocationServiceProvider.
        mapDistanceMeta.assembleService(AMapDistanceUtils.class, null, "A", null, 0, 0);
        // This is the IMapDistanceUtils entry. Its "A" alias is the only difference from the
        // IMapUtils entry that follows.
        put(IMapDistanceUtils.class, mapDistanceMeta, map);
        RouterMeta mapUtilsMeta = RouterMeta.build(RouterMeta.SERVICE);
        // MapUtilsProxy, from map.util, is bound under IMapUtils in com.android.ddat.utils, the
        // same key package as IMapDistanceUtils.
        mapUtilsMeta.assembleService(MapUtilsProxy.class, null, "", null, 0, 0);
        put(IMapUtils.class, mapUtilsMeta, map);
        RouterMeta shareProxyMeta = RouterMeta.build(RouterMeta.SERVICE);
        // ShareProxy and ShareImageUtils, from com.brileren.social.share, are the last two
        // entries. Their keys are in that package's export sub-package.
        shareProxyMeta.assembleService(ShareProxy.class, null, "", null, 0, 0);
        put(IShareProxy.class, shareProxyMeta, map);
        RouterMeta shareUtilsMeta = RouterMeta.build(RouterMeta.SERVICE);
        shareUtilsMeta.assembleService(ShareImageUtils.class, null, "", null, 0, 0);
        // load ends after this put and returns nothing. The caller reads every registration from
        // the map it passed in.
        put(IShareUtils.class, shareUtilsMeta, map);
    }
}
