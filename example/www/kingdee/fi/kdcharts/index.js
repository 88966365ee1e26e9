(function (KDApi) {
    function KdCharts(model) {
        this.model = model;
    }
    KDApi.register('kdcharts', KdCharts);
})(window.KDApi);
