(function (KDApi) {
    function KdMap(model) {
        this.model = model;
    }
    KDApi.register('kdmap', KdMap);
})(window.KDApi);
