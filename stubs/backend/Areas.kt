// Stand-in backend (see Backend.kt): the areas whose endpoints the server answers. Each area keeps its
// routes in its own file and joins here with one line.
package id.co.melmeria.stubs.backend

val AREAS: List<Area> = listOf(
    LoginArea,
    HomeArea,
    AuthArea,
    BayarNantiArea,
    AdsArea,
    VidconArea,
    PrinterArea,
    FeedsArea,
    GroupsArea,
    SdkArea,
    CallsArea,
    CommunityArea,
    FilesArea,
)
