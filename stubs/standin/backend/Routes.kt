/*
 * The endpoints of the backend stand-in (see LocalBackend.kt): each area of the app registers its own in a
 * <Area>Routes object beside this file, answering from what LocalBackend.store keeps.
 */
package standin.backend

object Routes {
    fun registerAll() {
        RedEnvelopeRoutes.register()
        StatisticsRoutes.register()
        UploadRoutes.register()
        LoginRoutes.register()
        ActivityRoutes.register()
        ClubRoutes.register()
        SearchRoutes.register()
        PersonalRoutes.register()
        ShopRoutes.register()
        FoundsRoutes.register()
        ScrawlRoutes.register()
        MapRoutes.register()
        PayRoutes.register()
        TaskRoutes.register()
        SocialRoutes.register()
        SpeechRoutes.register()
        CommunityRoutes.register()
        GraffitiRoutes.register()
        DeviceRoutes.register()
    }
}
