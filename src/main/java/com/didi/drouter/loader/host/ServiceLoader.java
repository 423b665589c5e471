package com.didi.drouter.loader.host;

import assembler.ServiceAssembler;

import b4.BaseServiceLoader;
import b4.ServiceBuilder;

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
import com.android.ddat.chat.ImBusinessManager;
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

import java.util.Map;

import unnamed.PgyUpdateManager;

/**
 * Registers each host service implementation against the interface it is looked up by. Every entry
 * follows one shape: a new ServiceBuilder, one bindAppService, bindModuleService or
 * bindFeatureService call, then put under the interface class into the supplied map.
 */
public class ServiceLoader extends BaseServiceLoader {
    /**
     * Fills the map handed in by the caller; nothing is returned. In every entry the builder is
     * passed to a bind call before it is passed to put, and that order is kept throughout. The
     * first bind argument is unique within each bind method across distinct implementation
     * classes: App uses 0 to 23, Module 0 to 29, Feature 10 to 29. The only repeated numbers
     * belong to the same class registered under a second key. The last argument is always 0 or 2,
     * and a class registered twice carries the same value both times.
     */
    @Override
    public void load(Map map) {
        // Each entry creates its own builder, and no builder is reused, even where one
        // implementation class is registered under two keys.
        ServiceBuilder redEnvelopePageMeta = ServiceBuilder.create();
        // 21 is also used by bindFeatureService (MarkerClickHandlerImpl) and bindAppService
        // (VersionSwitchManager). Numbers only have to be distinct within one bind method, not
        // across the three.
        ServiceAssembler.bindModuleService(21, redEnvelopePageMeta, RedEnvelopePageManager.class, "", 0);
        put(IRedEnvelopePageManager.class, redEnvelopePageMeta, map);
        ServiceBuilder activityPageMeta = ServiceBuilder.create();
        ServiceAssembler.bindFeatureService(12, activityPageMeta, ActivityPageManager.class, "", 0);
        put(IActivityPageManager.class, activityPageMeta, map);
        ServiceBuilder cityCacheMeta = ServiceBuilder.create();
        ServiceAssembler.bindFeatureService(13, cityCacheMeta, CityCacheManager.class, "", 2);
        put(ICityCacheManager.class, cityCacheMeta, map);
        ServiceBuilder accountInfoMeta = ServiceBuilder.create();
        // The number belongs to the class, not to its position in this method. Moving an entry up
        // or down must not renumber it.
        ServiceAssembler.bindAppService(0, accountInfoMeta, AccountInfoManager.class, "", 2);
        put(IAccountInfoManager.class, accountInfoMeta, map);
        ServiceBuilder appHelperMeta = ServiceBuilder.create();
        ServiceAssembler.bindAppService(1, appHelperMeta, AppHelper.class, "", 0);
        put(IAppHelper.class, appHelperMeta, map);
        ServiceBuilder downloadMeta = ServiceBuilder.create();
        ServiceAssembler.bindAppService(4, downloadMeta, DownloadManager.class, "", 0);
        put(IDownloadManager.class, downloadMeta, map);
        ServiceBuilder envConfigMeta = ServiceBuilder.create();
        ServiceAssembler.bindModuleService(29, envConfigMeta, EnvConfig.class, "", 2);
        put(IEnvConfig.class, envConfigMeta, map);
        ServiceBuilder innerUpdateMeta = ServiceBuilder.create();
        ServiceAssembler.bindAppService(19, innerUpdateMeta, InnerUpdateManager.class, "", 0);
        put(IInnerUpdateManager.class, innerUpdateMeta, map);
        ServiceBuilder pgyUpdateMeta = ServiceBuilder.create();
        // This PgyUpdateManager is the one from the unnamed package, imported by its simple name.
        ServiceAssembler.bindFeatureService(10, pgyUpdateMeta, PgyUpdateManager.class, "", 0);
        put(IPgyUpdateManager.class, pgyUpdateMeta, map);
        // Second registration under the same IPgyUpdateManager key, this time from the App family.
        // Both entries are kept, so anything reading that key can see two implementations. Their
        // relative order here is the order in which put receives them.
        ServiceBuilder appPgyUpdateMeta = ServiceBuilder.create();
        // Written fully qualified because the simple name PgyUpdateManager is already taken by the
        // import from the unnamed package. Java allows only one of the two to be imported.
        ServiceAssembler.bindAppService(20, appPgyUpdateMeta, com.tornerex.brileren.ui.personal.about.update.PgyUpdateManager.class, "", 0);
        put(IPgyUpdateManager.class, appPgyUpdateMeta, map);
        ServiceBuilder searchKeywordMeta = ServiceBuilder.create();
        ServiceAssembler.bindAppService(5, searchKeywordMeta, SearchKeywordManager.class, "", 0);
        put(ISearchKeywordManager.class, searchKeywordMeta, map);
        ServiceBuilder versionSwitchMeta = ServiceBuilder.create();
        ServiceAssembler.bindAppService(21, versionSwitchMeta, VersionSwitchManager.class, "", 2);
        put(IVersionSwitchManager.class, versionSwitchMeta, map);
        ServiceBuilder poiDbMeta = ServiceBuilder.create();
        ServiceAssembler.bindAppService(2, poiDbMeta, PoiDBManager.class, "", 0);
        put(IPoiDBManager.class, poiDbMeta, map);
        ServiceBuilder deviceInfoMeta = ServiceBuilder.create();
        // The key is IDeviceInfoManager, but the implementation bound to it is
        // DeviceFileUploadManager. A search for a class named after the interface will not find
        // this binding.
        ServiceAssembler.bindAppService(9, deviceInfoMeta, DeviceFileUploadManager.class, "", 2);
        put(IDeviceInfoManager.class, deviceInfoMeta, map);
        ServiceBuilder carCirclePageMeta = ServiceBuilder.create();
        ServiceAssembler.bindAppService(11, carCirclePageMeta, CarCirclePageManager.class, "", 0);
        put(ICarCirclePageManager.class, carCirclePageMeta, map);
        ServiceBuilder devicePageMeta = ServiceBuilder.create();
        ServiceAssembler.bindAppService(12, devicePageMeta, DevicePageManager.class, "", 0);
        put(IDevicePageManager.class, devicePageMeta, map);
        ServiceBuilder foundPageMeta = ServiceBuilder.create();
        ServiceAssembler.bindAppService(10, foundPageMeta, FoundPageManager.class, "", 0);
        put(IFoundPageManager.class, foundPageMeta, map);
        ServiceBuilder graffitiPageMeta = ServiceBuilder.create();
        ServiceAssembler.bindAppService(13, graffitiPageMeta, GraffitiPageManager.class, "", 0);
        put(IGraffitiPageManager.class, graffitiPageMeta, map);
        ServiceBuilder mainPageMeta = ServiceBuilder.create();
        ServiceAssembler.bindAppService(15, mainPageMeta, MainPageManager.class, "", 2);
        put(IMainPageManager.class, mainPageMeta, map);
        ServiceBuilder personalPageMeta = ServiceBuilder.create();
        ServiceAssembler.bindAppService(16, personalPageMeta, PersonalInfoPageManager.class, "", 0);
        put(IPersonalPageManager.class, personalPageMeta, map);
        ServiceBuilder speechPageMeta = ServiceBuilder.create();
        ServiceAssembler.bindAppService(17, speechPageMeta, SpeechPageManager.class, "", 0);
        put(ISpeechPageManager.class, speechPageMeta, map);
        ServiceBuilder userInfoPageMeta = ServiceBuilder.create();
        ServiceAssembler.bindAppService(18, userInfoPageMeta, UserInfoPageManager.class, "", 0);
        put(IUserInfoPageManager.class, userInfoPageMeta, map);
        ServiceBuilder shareMeta = ServiceBuilder.create();
        ServiceAssembler.bindAppService(6, shareMeta, ShareManager.class, "", 2);
        put(IShareManager.class, shareMeta, map);
        ServiceBuilder splashDialogMeta = ServiceBuilder.create();
        ServiceAssembler.bindAppService(7, splashDialogMeta, SplashDialogManager.class, "", 2);
        put(ISplashDialogManager.class, splashDialogMeta, map);
        ServiceBuilder chatPageMeta = ServiceBuilder.create();
        ServiceAssembler.bindFeatureService(19, chatPageMeta, ChatPageManager.class, "", 0);
        put(IChatPageManager.class, chatPageMeta, map);
        // IChatPlugin is registered twice, here with the filter plugin and below with the message
        // plugin. These two, the IPgyUpdateManager pair and no other interface, receive more than
        // one put.
        ServiceBuilder chatFilterPluginMeta = ServiceBuilder.create();
        // 26 and 2 must match the later IMessageFilterPlugin entry, which binds the same
        // ChatMessageFilterPlugin class.
        ServiceAssembler.bindFeatureService(26, chatFilterPluginMeta, ChatMessageFilterPlugin.class, "", 2);
        put(IChatPlugin.class, chatFilterPluginMeta, map);
        ServiceBuilder chatMessagePluginMeta = ServiceBuilder.create();
        // 27 and 2 must match the later IMessageChatPlugin entry, which binds the same
        // ChatMessagePlugin class.
        ServiceAssembler.bindFeatureService(27, chatMessagePluginMeta, ChatMessagePlugin.class, "", 2);
        put(IChatPlugin.class, chatMessagePluginMeta, map);
        ServiceBuilder chatSdkMeta = ServiceBuilder.create();
        ServiceAssembler.bindFeatureService(20, chatSdkMeta, ChatSdkManager.class, "", 2);
        put(IChatSdkManager.class, chatSdkMeta, map);
        ServiceBuilder markerClickMeta = ServiceBuilder.create();
        // Written fully qualified rather than imported. The key here is the MarkerClickHandler
        // interface itself.
        ServiceAssembler.bindFeatureService(21, markerClickMeta, com.android.ddat.chat.MarkerClickHandlerImpl.class, "", 0);
        put(MarkerClickHandler.class, markerClickMeta, map);
        ServiceBuilder conversationInterceptorMeta = ServiceBuilder.create();
        ServiceAssembler.bindFeatureService(23, conversationInterceptorMeta, ConversationInterceptor.class, "", 2);
        put(IConversationInterceptor.class, conversationInterceptorMeta, map);
        ServiceBuilder chatObserverMeta = ServiceBuilder.create();
        // 25 and 2 are repeated for the IDTChatNotifyManager key further down, which binds the
        // same DTChatObserverManager class.
        ServiceAssembler.bindFeatureService(25, chatObserverMeta, DTChatObserverManager.class, "", 2);
        put(IDTChatObserverManager.class, chatObserverMeta, map);
        ServiceBuilder messageSenderMeta = ServiceBuilder.create();
        // Written fully qualified from the messaging package rather than imported.
        ServiceAssembler.bindFeatureService(24, messageSenderMeta, messaging.DTMessageSenderImpl.class, "", 0);
        put(IDTMessageSender.class, messageSenderMeta, map);
        ServiceBuilder imBusinessMeta = ServiceBuilder.create();
        ServiceAssembler.bindFeatureService(22, imBusinessMeta, ImBusinessManager.class, "", 2);
        put(IImBusinessManager.class, imBusinessMeta, map);
        ServiceBuilder messageChatPluginMeta = ServiceBuilder.create();
        // Same class, number and last argument as the IChatPlugin entry that binds
        // ChatMessagePlugin. If one of them changes, the other has to change with it.
        ServiceAssembler.bindFeatureService(27, messageChatPluginMeta, ChatMessagePlugin.class, "", 2);
        put(IMessageChatPlugin.class, messageChatPluginMeta, map);
        ServiceBuilder messageFilterPluginMeta = ServiceBuilder.create();
        // Same class, number and last argument as the IChatPlugin entry that binds
        // ChatMessageFilterPlugin. Keep the two in step.
        ServiceAssembler.bindFeatureService(26, messageFilterPluginMeta, ChatMessageFilterPlugin.class, "", 2);
        put(IMessageFilterPlugin.class, messageFilterPluginMeta, map);
        ServiceBuilder messageWrapMeta = ServiceBuilder.create();
        ServiceAssembler.bindFeatureService(28, messageWrapMeta, MessageWrapFactory.class, "", 2);
        put(IMessageWrapManager.class, messageWrapMeta, map);
        ServiceBuilder chatNotifyMeta = ServiceBuilder.create();
        // DTChatObserverManager bound a second time, here under IDTChatNotifyManager, reusing 25
        // and 2 from its IDTChatObserverManager entry.
        ServiceAssembler.bindFeatureService(25, chatNotifyMeta, DTChatObserverManager.class, "", 2);
        put(IDTChatNotifyManager.class, chatNotifyMeta, map);
        ServiceBuilder bleSdkMeta = ServiceBuilder.create();
        // The Module family starts at 0 here, even though RedEnvelopePageManager (21) and
        // EnvConfig (29) were bound earlier. Module numbers do not follow listing order: 0, 1, 3,
        // 4, 2 and so on.
        ServiceAssembler.bindModuleService(0, bleSdkMeta, BleSdkManager.class, "", 2);
        put(IBleSdkManager.class, bleSdkMeta, map);
        ServiceBuilder bleMeta = ServiceBuilder.create();
        ServiceAssembler.bindModuleService(1, bleMeta, DTBleManager.class, "", 2);
        put(IDTBleManager.class, bleMeta, map);
        ServiceBuilder deviceMeta = ServiceBuilder.create();
        ServiceAssembler.bindModuleService(3, deviceMeta, DeviceManager.class, "", 2);
        put(IDeviceManager.class, deviceMeta, map);
        ServiceBuilder deviceResponseMeta = ServiceBuilder.create();
        ServiceAssembler.bindModuleService(4, deviceResponseMeta, DeviceResponseHandler.class, "", 2);
        put(IDeviceResponseHandler.class, deviceResponseMeta, map);
        ServiceBuilder adDeviceMeta = ServiceBuilder.create();
        // 29 is the highest Feature number in use.
        ServiceAssembler.bindFeatureService(29, adDeviceMeta, AdDeviceManager.class, "", 0);
        put(IAdDeviceProxy.class, adDeviceMeta, map);
        ServiceBuilder deviceCommandMeta = ServiceBuilder.create();
        // Module 2 is listed after 3 and 4. This is not a gap to fill, because 2 is already taken
        // here.
        ServiceAssembler.bindModuleService(2, deviceCommandMeta, DeviceCommandProxy.class, "", 2);
        put(IDeviceCommandHandler.class, deviceCommandMeta, map);
        ServiceBuilder proxyDevicePageMeta = ServiceBuilder.create();
        ServiceAssembler.bindAppService(8, proxyDevicePageMeta, ProxyDevicePageManager.class, "", 0);
        put(IProxyDevicePageManager.class, proxyDevicePageMeta, map);
        ServiceBuilder v2DeviceMeta = ServiceBuilder.create();
        ServiceAssembler.bindModuleService(5, v2DeviceMeta, DeviceServiceManager.class, "", 2);
        put(IV2DeviceManager.class, v2DeviceMeta, map);
        ServiceBuilder v2DevicePageMeta = ServiceBuilder.create();
        ServiceAssembler.bindModuleService(6, v2DevicePageMeta, V2DevicePageManager.class, "", 0);
        put(IV2DevicePageManager.class, v2DevicePageMeta, map);
        ServiceBuilder deviceDbMeta = ServiceBuilder.create();
        // App 3 sits among device entries, away from App 2 (PoiDBManager). Check every
        // bindAppService call before choosing a new number.
        ServiceAssembler.bindAppService(3, deviceDbMeta, DeviceDBManager.class, "", 2);
        put(IDeviceDBManager.class, deviceDbMeta, map);
        ServiceBuilder mapSdkMeta = ServiceBuilder.create();
        ServiceAssembler.bindFeatureService(15, mapSdkMeta, AMapSDKManager.class, "", 0);
        put(IMapSdkManager.class, mapSdkMeta, map);
        ServiceBuilder graffitiV2PageMeta = ServiceBuilder.create();
        ServiceAssembler.bindAppService(14, graffitiV2PageMeta, GraffitiV2PageManager.class, "", 0);
        put(IGraffitiV2PageManager.class, graffitiV2PageMeta, map);
        ServiceBuilder imageLoaderMeta = ServiceBuilder.create();
        ServiceAssembler.bindModuleService(7, imageLoaderMeta, ImageLoader.class, "", 0);
        put(IImageLoader.class, imageLoaderMeta, map);
        ServiceBuilder locationProviderMeta = ServiceBuilder.create();
        // One of only two entries that pass "A" as the string argument instead of "". The other is
        // AMapDistanceUtils.
        ServiceAssembler.bindFeatureService(16, locationProviderMeta, AMapLocationServiceProvider.class, "A", 2);
        put(ILocationProvider.class, locationProviderMeta, map);
        ServiceBuilder aMapNaviPageMeta = ServiceBuilder.create();
        ServiceAssembler.bindFeatureService(18, aMapNaviPageMeta, AMapPageManager.class, "", 0);
        put(IAMapNaviPageManager.class, aMapNaviPageMeta, map);
        ServiceBuilder locationManagerMeta = ServiceBuilder.create();
        ServiceAssembler.bindModuleService(10, locationManagerMeta, DTLocationManager.class, "", 2);
        put(IDTLocationManager.class, locationManagerMeta, map);
        ServiceBuilder mapPageMeta = ServiceBuilder.create();
        ServiceAssembler.bindModuleService(11, mapPageMeta, MapPageManager.class, "", 2);
        put(IMapPageManager.class, mapPageMeta, map);
        ServiceBuilder naviInfoMeta = ServiceBuilder.create();
        ServiceAssembler.bindModuleService(12, naviInfoMeta, NaviInfoManager.class, "", 2);
        put(INaviInfoManager.class, naviInfoMeta, map);
        ServiceBuilder naviPageMeta = ServiceBuilder.create();
        ServiceAssembler.bindModuleService(13, naviPageMeta, NaviPageManager.class, "", 2);
        put(INaviPageManager.class, naviPageMeta, map);
        ServiceBuilder naviInfoUpdateMeta = ServiceBuilder.create();
        // Feature 17, between AMapLocationServiceProvider (16) and AMapPageManager (18), which are
        // listed before it.
        ServiceAssembler.bindFeatureService(17, naviInfoUpdateMeta, AMapNaviInfoUpdateManager.class, "", 2);
        put(INaviInfoUpdateManager.class, naviInfoUpdateMeta, map);
        ServiceBuilder payOrderMeta = ServiceBuilder.create();
        ServiceAssembler.bindModuleService(15, payOrderMeta, PayOrderProxy.class, "", 2);
        put(IPayOrder.class, payOrderMeta, map);
        ServiceBuilder payPageMeta = ServiceBuilder.create();
        ServiceAssembler.bindModuleService(16, payPageMeta, PayPageManager.class, "", 0);
        put(IPayPageManager.class, payPageMeta, map);
        ServiceBuilder launchActionMeta = ServiceBuilder.create();
        ServiceAssembler.bindModuleService(17, launchActionMeta, LaunchActionHandler.class, "", 2);
        put(ILaunchActionHandler.class, launchActionMeta, map);
        ServiceBuilder notifyPermissionMeta = ServiceBuilder.create();
        ServiceAssembler.bindModuleService(18, notifyPermissionMeta, NotifyPermissionManager.class, "", 0);
        put(INotifyPermissionManager.class, notifyPermissionMeta, map);
        ServiceBuilder pushPayloadMeta = ServiceBuilder.create();
        ServiceAssembler.bindModuleService(19, pushPayloadMeta, PushPayloadManager.class, "", 2);
        put(IPushPayLoadManager.class, pushPayloadMeta, map);
        ServiceBuilder pushSdkMeta = ServiceBuilder.create();
        ServiceAssembler.bindModuleService(20, pushSdkMeta, PushSdkManager.class, "", 2);
        put(IPushSdkManager.class, pushSdkMeta, map);
        ServiceBuilder statisticsMeta = ServiceBuilder.create();
        ServiceAssembler.bindModuleService(23, statisticsMeta, StatisticsManager.class, "", 2);
        put(IStatisticsManager.class, statisticsMeta, map);
        ServiceBuilder taskQueueMeta = ServiceBuilder.create();
        ServiceAssembler.bindModuleService(25, taskQueueMeta, TaskQueueManager.class, "", 2);
        put(IAdTaskQueueManager.class, taskQueueMeta, map);
        ServiceBuilder taskPageMeta = ServiceBuilder.create();
        ServiceAssembler.bindModuleService(24, taskPageMeta, ExportTaskPageManager.class, "", 0);
        put(ITaskPageManager.class, taskPageMeta, map);
        ServiceBuilder scanResultMeta = ServiceBuilder.create();
        ServiceAssembler.bindModuleService(26, scanResultMeta, ScanResultManager.class, "", 0);
        put(IScanResultManager.class, scanResultMeta, map);
        ServiceBuilder toastMeta = ServiceBuilder.create();
        ServiceAssembler.bindModuleService(27, toastMeta, ToastManager.class, "", 2);
        put(IToast.class, toastMeta, map);
        ServiceBuilder uploadMeta = ServiceBuilder.create();
        ServiceAssembler.bindModuleService(28, uploadMeta, DTUploadManager.class, "", 2);
        put(IUploadManager.class, uploadMeta, map);
        ServiceBuilder guideQueryMeta = ServiceBuilder.create();
        // Module 9 and 8 appear after 28. The numbers were not assigned in listing order.
        ServiceAssembler.bindModuleService(9, guideQueryMeta, GuideQueryManager.class, "", 0);
        put(IGuideQueryManager.class, guideQueryMeta, map);
        ServiceBuilder loginMeta = ServiceBuilder.create();
        ServiceAssembler.bindModuleService(8, loginMeta, LoginManager.class, "", 2);
        put(ILoginManager.class, loginMeta, map);
        ServiceBuilder userPageMeta = ServiceBuilder.create();
        ServiceAssembler.bindFeatureService(11, userPageMeta, UserPageManager.class, "", 0);
        put(IUserPageManager.class, userPageMeta, map);
        ServiceBuilder userAchievementsMeta = ServiceBuilder.create();
        ServiceAssembler.bindModuleService(22, userAchievementsMeta, UserAchievementsManager.class, "", 0);
        put(IUserAchievementsManager.class, userAchievementsMeta, map);
        ServiceBuilder mapDistanceMeta = ServiceBuilder.create();
        // Passes "A" like AMapLocationServiceProvider. Feature 14 here and Module 14 for
        // MapUtilsProxy below belong to different families, so they do not collide.
        ServiceAssembler.bindFeatureService(14, mapDistanceMeta, AMapDistanceUtils.class, "A", 0);
        put(IMapDistanceUtils.class, mapDistanceMeta, map);
        ServiceBuilder mapUtilsMeta = ServiceBuilder.create();
        ServiceAssembler.bindModuleService(14, mapUtilsMeta, MapUtilsProxy.class, "", 0);
        put(IMapUtils.class, mapUtilsMeta, map);
        ServiceBuilder shareProxyMeta = ServiceBuilder.create();
        // App 23 is listed before 22. These two entries close the App range at 0 to 23.
        ServiceAssembler.bindAppService(23, shareProxyMeta, ShareProxy.class, "", 0);
        put(IShareProxy.class, shareProxyMeta, map);
        ServiceBuilder shareUtilsMeta = ServiceBuilder.create();
        ServiceAssembler.bindAppService(22, shareUtilsMeta, ShareImageUtils.class, "", 0);
        put(IShareUtils.class, shareUtilsMeta, map);
    }
}
